/*
 * Holds device setting values as strings behind accessors; every getter turns a null field into an
 * empty string, while setters store the argument as given, null included.
 */
package pl.garbevio.m.comboclientmobile.model;

public class Device {

    private String Energy;
    private String PowerOff;
    private String RecordingMode;
    private String VoiceNumber0;
    private String EnergyOrDefault;
    private String IsXMLEmpty;

    public String getEnergy() {
        // Callers can compare the result without a null check, because an unset Energy reads as
        // "".
        return Energy == null ? "" : Energy;
    }

    public void setEnergy(String energy) {
        this.Energy = energy;
    }

    public String getPowerOff() {
        return PowerOff == null ? "" : PowerOff;
    }

    public void setPowerOff(String powerOff) {
        this.PowerOff = powerOff;
    }

    public String getRecordingMode() {
        return RecordingMode == null ? "" : RecordingMode;
    }

    public void setRecordingMode(String recordingMode) {
        this.RecordingMode = recordingMode;
    }

    public String getVoiceNumber0() {
        return VoiceNumber0 == null ? "" : VoiceNumber0;
    }

    public void setVoiceNumber0(String voiceNumber0) {
        VoiceNumber0 = voiceNumber0;
    }

    public String getEnergyOrDefault() {
        return EnergyOrDefault == null ? "" : EnergyOrDefault;
    }

    public void setEnergyOrDefault(String energyOrDefault) {
        EnergyOrDefault = energyOrDefault;
    }

    /**
     * Returns the stored string, not a boolean; an unset value reads as "".
     */
    public String isXMLEmpty() {
        return IsXMLEmpty == null ? "" : IsXMLEmpty;
    }

    public void setIsXMLEmpty(String isXMLEmpty) {
        IsXMLEmpty = isXMLEmpty;
    }
}
