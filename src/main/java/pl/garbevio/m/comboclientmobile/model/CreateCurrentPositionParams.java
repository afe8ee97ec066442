/*
 * Pairs an object id with a validity time as the argument record for creating a current position.
 */
package pl.garbevio.m.comboclientmobile.model;

import org.joda.time.DateTime;

public class CreateCurrentPositionParams {
    public int ObjId;
    public DateTime ValidityTime;

    public CreateCurrentPositionParams(int objId, DateTime validityTime) {
    	ObjId = objId;
    	ValidityTime = validityTime;
    }
}
