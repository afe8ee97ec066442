package pl.garbevio.m.comboclientmobile.model;

/**
 * Limits of the object's forces (in g) above which a record counts as an exceed.
 */
public class ObjLimitData {
    public double HighAccelarationLimit;
    public double HighBrakingLimit;
    public double HighSideForceLimit;
    public double HighBumpsLimit;
}
