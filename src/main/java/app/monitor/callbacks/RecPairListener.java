/*
 * Callback that receives two recordings together in one call.
 */
package app.monitor.callbacks;

import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public interface RecPairListener {
    void onRecPair(ClientRecData first, ClientRecData second);
}
