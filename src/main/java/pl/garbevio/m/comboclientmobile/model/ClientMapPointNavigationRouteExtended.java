/*
 * Route that adds a navigation server type, a travel mode and an untyped data slot; the
 * constructor copies base fields from an existing route, leaving the added fields null.
 */
package pl.garbevio.m.comboclientmobile.model;

public class ClientMapPointNavigationRouteExtended extends ClientMapPointNavigationRoute {

    public enum NavServerType {
        NAVIGO,
        GOOGLE
    }

    public enum TravelMode {
        driving,
        walking,
        bicycling,
        transit,
    }

    public NavServerType navServerType;
    public TravelMode travelMode;
    public Object data;

    public ClientMapPointNavigationRouteExtended(ClientMapPointNavigationRoute route) {
        super(route);
    }
}
