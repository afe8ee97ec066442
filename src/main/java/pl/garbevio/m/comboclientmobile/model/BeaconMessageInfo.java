package pl.garbevio.m.comboclientmobile.model;

import ble.beacon.eddystone.frames.uid.UidFrame;

import java.util.Date;

public class BeaconMessageInfo {
    private String deviceAddress;
    public boolean Found;
    private long receivedTimeStamp;
    UidFrame eddystoneUID = null;

    public BeaconMessageInfo(String deviceAdress, UidFrame eddystoneUid)
    {
        this.eddystoneUID = eddystoneUid;
        // Wall-clock time of construction in milliseconds, used by SecondsFromReceived.
        receivedTimeStamp = new Date().getTime();
        deviceAddress = deviceAdress;
    }

    /**
     * Upper-cased so comparisons ignore case; null when there is no frame.
     */
    public String GetUUID()
    {
        if (eddystoneUID != null)
        {
            return eddystoneUID.getUuid().toUpperCase();
        }
        else
            return null;
    }

    public String GetNamespace()
    {
        if (eddystoneUID != null)
        {
            return eddystoneUID.getNamespace().toUpperCase();
        }
        else
            return null;
    }

    public long SecondsFromReceived()
    {
        // Whole seconds, truncated: 1999 ms gives 1.
        return (new Date().getTime() - receivedTimeStamp) / 1000;
    }
}
