/*
 * Navigation route holding a length, travel times, the point list, and start and stop addresses.
 * getFinalTravelTime prefers the in-traffic time when it is set and positive, so a traffic time of
 * 0 with TravelTime 600 gives 600. getStart and getStop return the first and last point, or null
 * for an empty list, while isEmpty also treats a null list as empty; the copy constructor copies
 * fields reflectively.
 */
package pl.garbevio.m.comboclientmobile.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import pl.garbevio.comboclientmobile.tools.ReflectionUtils;

public class ClientMapPointNavigationRoute {

    public Integer Length;
    public Long TravelTime;

    public ArrayList<ClientMapPoint> Route;

    public Long TravelTimeInTraffic;

    public String StartAddress;
    public String StopAddress;

    public long getFinalTravelTime() {
        return TravelTimeInTraffic != null && TravelTimeInTraffic > 0 ? TravelTimeInTraffic : TravelTime;
    }

    public ClientMapPointNavigationRoute() {
    }

    public ArrayList<LatLng> getRouteAsLatLng() {
        return ClientMapPoint.toLatLng(Route);
    }

    public ClientMapPoint getStart() {
        return Route.size() > 0 ? Route.get(0) : null;
    }

    public ClientMapPoint getStop() {
        return Route.size() > 0 ? Route.get(Route.size() - 1) : null;
    }

    public boolean isEmpty() {
        return Route == null || Route.size() == 0;
    }

    public ClientMapPointNavigationRoute(ClientMapPointNavigationRoute route) {
        ReflectionUtils.copyNonFinalFields(route, this, ClientMapPointNavigationRoute.class);
    }
}
