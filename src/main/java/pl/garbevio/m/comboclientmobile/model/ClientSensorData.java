/*
 * Serializable description of one sensor point. The copy constructor copies each field from
 * another instance, and the String fields end up referencing the same immutable strings.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

public class ClientSensorData implements Serializable {

    public int PointId;
    public String Name;
    public char Type;
    public int Nr;
    public String Rfid;
    public boolean Connected;

    public ClientSensorData(ClientSensorData data) {
        this.PointId = data.PointId;
        this.Name = data.Name;
        this.Type = data.Type;
        this.Nr = data.Nr;
        this.Rfid = data.Rfid;
        this.Connected = data.Connected;
    }

    public ClientSensorData() {
    }
}
