/*
 * Pairs each navigation-server name with a sequential integer code from 0 to 9, returned by
 * getValue.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum NavServerType {
    Default(0),
    Teleatlas(1),
    EmapaAkis(2),
    TeleatlasRouting(3),
    TeleatlasRoutingOptimization(4),
    Navigo(5),
    Emapa(6),
    OpenStreet(7),
    MapBox(8),
    Google(9),;

    private int value;

    private NavServerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
