/*
 * A track marker whose icon shows fuel state, while position, name and z-index come from
 * TrackMarker.
 */
package app.map.overlay;

import res.ids.DrawableIds;
import pl.cysavo.pda.android.shared.data.ClientTrackDataExtended;

public class FuelTrackMarker
extends TrackMarker {
    public FuelTrackMarker(ClientTrackDataExtended clientTrackDataExtended) {
        super(clientTrackDataExtended);
    }

    @Override
    protected int resolveIcon() {
        // Emptying wins over the parent check, and none of these icons varies with selection.
        return this.trackData.clientTrackData.IsFuelEmpting ? DrawableIds.track_fuel_emptying : (this.trackData.parent != null ? DrawableIds.track_fuel_child : DrawableIds.track_fuel);
    }
}
