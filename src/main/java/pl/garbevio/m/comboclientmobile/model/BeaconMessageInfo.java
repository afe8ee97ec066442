/*
 * Wraps a received Eddystone-UID frame with its device address and the wall-clock time of
 * construction in milliseconds. The id and namespace getters return upper-case strings, or null
 * when no frame was given, and SecondsFromReceived reports whole elapsed seconds, truncated: 2999
 * ms gives 2.
 */
package pl.garbevio.m.comboclientmobile.model;

import com.neovisionaries.bluetooth.ble.advertising.EddystoneUID;

import java.util.Date;

public class BeaconMessageInfo {
    private String deviceAddress;
    public boolean Found;
    private long receivedTimeStamp;
    EddystoneUID eddystoneUID = null;

    public BeaconMessageInfo(String deviceAddress, EddystoneUID eddystoneUid)
    {
        this.eddystoneUID = eddystoneUid;
        receivedTimeStamp = new Date().getTime();
        this.deviceAddress = deviceAddress;
    }

    public String GetUUID()
    {
        if (eddystoneUID != null)
        {
            return eddystoneUID.getBeaconIdAsString().toUpperCase();
        }
        else
            return null;
    }

    public String GetNamespace()
    {
        if (eddystoneUID != null)
        {
            return eddystoneUID.getNamespaceIdAsString().toUpperCase();
        }
        else
            return null;
    }

    public long SecondsFromReceived()
    {
        return (new Date().getTime() - receivedTimeStamp) / 1000;
    }
}
