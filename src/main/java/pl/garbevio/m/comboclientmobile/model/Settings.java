/*
 * Holds one device's settings as flags and strings, filled either from a DeviceSettingsData
 * response or from single values. The parsing constructor treats an exact "1" as true and keeps
 * the raw energy and buzz strings next to their boolean forms. The value constructor works the
 * other way and encodes booleans into the same "2"/"1" and "1"/"0" strings.
 */
package pl.garbevio.m.comboclientmobile.model;

public class Settings {

    public Settings() {

    }

    public Settings(final DeviceSettingsData parameters) {
        // A null input leaves every field at its Java default, with SignalFrequency still the
        // empty string.
        if (parameters == null) {
            return;
        }

        if (parameters.Device != null) {
            // Only the exact string "1" counts as true; "0" or any other text gives false.
            TurnOffAvailable = parameters.Device.getPowerOff().contentEquals("1");
            SignalFrequency = parameters.Device.getRecordingMode();
            EnergyPolicy = parameters.Device.getEnergy();
            IsEnergyPolicySet = parameters.Device.getEnergy().contentEquals("2");
            VoicePhoneNumber = parameters.Device.getVoiceNumber0();
        }
        if (parameters.Alarms != null) {
            VoiceAlarm = parameters.Alarms.getVoiceAlarm().contentEquals("1");
            AlarmButton = parameters.Alarms.getAlarmButton().contentEquals("1");
            DeadMan = parameters.Alarms.getDeadManAlarm().contentEquals("1");

        }
        // These three lines run even when Device or Alarms is null. VoiceNumber0 is taken from
        // getMicOnOrDefault, not from a voice-number field.
        Buzz = parameters.BuzzOn;
        IsBuzzOn = parameters.getBuzzOnOrDefault().contentEquals("1");
        VoiceNumber0 = parameters.getMicOnOrDefault().contentEquals("1");

    }


    public Settings(final String in_objName,
                    final boolean in_turnOffAvailable,
                    final boolean in_energy,
                    final boolean in_alarmButton,
                    final boolean in_voiceNumber0,
                    final String in_voicePhoneNumber,
                    final boolean in_buzz) {

        ObjName = in_objName;
        TurnOffAvailable = in_turnOffAvailable;
        // Uses the same encoding the parsing constructor reads: true gives "2", false gives "1".
        EnergyPolicy = in_energy ? "2" : "1";

        AlarmButton = in_alarmButton;
        // An enabled alarm button forces TurnOffAvailable off, so turnOff=true with
        // alarmButton=true ends with TurnOffAvailable false.
        if (in_alarmButton && in_turnOffAvailable) {
            TurnOffAvailable = false;
        }

        VoiceNumber0 = in_voiceNumber0;
        VoicePhoneNumber = in_voicePhoneNumber;

        Buzz = in_buzz ? "1" : "0";
        IsBuzzOn = in_buzz;

        DeadMan = false;

    }


    // Settings property
    public String ObjName;
    public boolean TurnOffAvailable;

    // "2" => true, "1" => false
    public String EnergyPolicy;

    public boolean AlarmButton;
    public boolean VoiceNumber0;
    public String VoicePhoneNumber;
    public String Buzz;
    public boolean IsBuzzOn;
    public boolean DeadMan;
    public String SignalFrequency = "";


    public int Scenario;
    // Settings property - from DeviceSettingsData.Alarms property
    public boolean VoiceAlarm;

    /**
     * True only when the parsing constructor saw an energy value of "2"; the value constructor
     * leaves it false.
     */
    public boolean IsEnergyPolicySet;

    public boolean TagEnterRadiusAlarm;
    public boolean TagExitFromRadiusAlarm;
    public boolean TagMoveAlarm;

}
