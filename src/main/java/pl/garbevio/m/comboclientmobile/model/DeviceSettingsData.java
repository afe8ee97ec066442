/*
 * Bundles a device's configuration XML, versions, timestamps and nested settings, and normalises
 * the buzzer and microphone flags.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.Date;

public class DeviceSettingsData {

    public String ConfigXml;
    public String ConfigXmlWithoutVersion;
    public String Version;
    public String HW_Version;
    public String Log;

    public Date RequestTime;
    public Date CompletionTime;

    public Device Device;
    public Alarms Alarms;

    public String BuzzOn;
    public String KeyBeepOn;
    public String MicOn;

    public String getBuzzOnOrDefault() {
        String defaultVal = "0";
        // Returns "1" only when BuzzOn and KeyBeepOn are both "1"; BuzzOn "1" with KeyBeepOn "0"
        // gives "0".
        return (BuzzOn != null && BuzzOn.length() > 0 && BuzzOn.equalsIgnoreCase("1")
                && KeyBeepOn != null && KeyBeepOn.length() > 0 && KeyBeepOn.equalsIgnoreCase("1")) ? "1" : defaultVal;
    }

    public String getMicOnOrDefault() {
        String defaultVal = "0";
        // Null, empty or "0" gives "0"; any other value, for example "1", is returned as is.
        return (MicOn == null || MicOn.length() == 0 || MicOn.equalsIgnoreCase(defaultVal)) ? defaultVal : MicOn;
    }

}
