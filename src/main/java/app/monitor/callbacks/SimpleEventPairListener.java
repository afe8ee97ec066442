/*
 * Callback that receives two simple events together in one call.
 */
package app.monitor.callbacks;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public interface SimpleEventPairListener {
    void onEventPair(ClientSimpleEventData first, ClientSimpleEventData second);
}
