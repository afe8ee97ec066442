package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

/**
 * Status of a command sent to an object, together with the active inputs of the object's last
 * record.
 */
public class SendCommandAndLastRecStatus {
    public String Guid;
    public int ObjId;
    public int CmdStatus;
    public ArrayList<Integer> LastRecActiveInputs;
}
