/*
 * Callback that receives two extended tracks together in one call.
 */
package app.monitor.callbacks;

import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;

public interface TrackPairListener {
    void onTrackPair(ClientTrackDataExtended first, ClientTrackDataExtended second);
}
