package pl.garbevio.m.comboclientmobile.model;

import l.b.a.b;

public class CreateCurrentPositionParams {
    public int ObjId;
    public b ValidityTime;

    /**
     * Both arguments are stored as given, without any checks.
     */
    public CreateCurrentPositionParams(int objId, b validityTime) {
    	ObjId = objId;
    	ValidityTime = validityTime;
    }
}
