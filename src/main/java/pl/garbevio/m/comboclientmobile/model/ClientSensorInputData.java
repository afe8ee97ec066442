package pl.garbevio.m.comboclientmobile.model;

/**
 * One sensor input reading carried by a record.
 */
public class ClientSensorInputData {
}
