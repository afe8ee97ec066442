package pl.garbevio.m.comboclientmobile.model;

/**
 * Configuration of one input of an object, found by its Id.
 */
public class ClientInputData {
    public int Id;
}
