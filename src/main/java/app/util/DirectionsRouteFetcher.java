/*
 * Fetches navigation routes between two map points through the SessionManager and keeps each
 * successful result in an in-memory list that answers repeated requests. A cached entry matches
 * when it is non-empty and its start, stop, navigation server type and travel mode all equal the
 * request; a hit reuses that object, overwrites its data and calls onSuccess and then onFinished
 * at once. A miss logs an analytics event and passes the request to SessionManager, whose
 * callbacks are translated into the caller's ResultCallback.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import res.ids.StringIds;
import app.analytics.ApiEngine;
import app.contracts.SessionManager;
import pl.garbevio.m.comboclientmobile.model.ClientMapPoint;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRoute;
import pl.garbevio.m.comboclientmobile.model.ClientMapPointNavigationRouteExtended;

public class DirectionsRouteFetcher {
    private final static String drivingEventName = "directions_api_drive_traffic";
    private final static String walkingEventName = "directions_api_walk";

    private final Context context;
    private final Logger logger = LoggerFactory.getLogger(DirectionsRouteFetcher.class);

    /**
     * Grows with every successful fetch, and entries are only ever added; the same instance is
     * handed to every later caller asking for a matching route.
     */
    private final ArrayList<ClientMapPointNavigationRouteExtended> routes = new ArrayList<>();

    public DirectionsRouteFetcher(Context context) {

        this.context = context;
    }

    public void fetchRoute(final ClientMapPointNavigationRouteExtended.NavServerType navServerType, final ClientMapPoint start, final ClientMapPoint stop,
                           final ClientMapPointNavigationRouteExtended.TravelMode travelMode, final Object data, final ApiEngine.ResultCallback<ClientMapPointNavigationRouteExtended> handler) {
        var cachedRoute = routes.stream().filter(r -> !r.isEmpty() && start.isTheSame(r.getStart()) && stop.isTheSame(r.getStop())
                && navServerType == r.navServerType
                && travelMode == r.travelMode).findFirst().orElse(null);

        if (cachedRoute != null) {
            // The cached object is shared, so setting data here also changes what earlier
            // recipients of this instance see.
            cachedRoute.data = data;
            handler.onSuccess(cachedRoute);
            handler.onFinished();
            return;
        }

        // Pick event name based on travel mode
        String eventName = travelMode == ClientMapPointNavigationRouteExtended.TravelMode.driving ?
                drivingEventName : walkingEventName;

        Bundle params = new Bundle();
        // Logged only on cache misses, with an empty parameter Bundle; the Facebook event is sent
        // only when that SDK is initialized.
        FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
        if (com.facebook.FacebookSdk.isInitialized()) {
            com.facebook.appevents.AppEventsLogger.newLogger(context).logEvent(eventName, params);
        }

        SessionManager.getInstance().getNavigationRoute(navServerType, start, stop, travelMode, new SessionManager.RouteCallback() {
            @Override
            public void onDone() {
                // The cache-hit path calls onFinished itself, so here it depends on SessionManager
                // signalling completion.
                handler.onFinished();
            }

            @Override
            public void onError(int titleId, Exception err) {
                // The error details are dropped; the caller always gets the generic routeError
                // string id.
                handler.onFailure(StringIds.routeError);
            }

            @Override
            public void onRoute(ClientMapPointNavigationRoute route) {
                // A null route is reported as a failure and nothing is cached.
                if (route == null) {
                    logger.warn("computeRouteAsync returned null in onSuccess");
                    handler.onFailure(StringIds.routeError);
                    return;
                }

                // Tags the wrapped route with the request's data, server type and travel mode so
                // that later cache lookups can match it.
                var routeExtended = new ClientMapPointNavigationRouteExtended(route);
                routeExtended.data = data;
                routeExtended.navServerType = navServerType;
                routeExtended.travelMode = travelMode;
                DirectionsRouteFetcher.this.routes.add(routeExtended);

                handler.onSuccess(routeExtended);
            }
        });
    }
}
