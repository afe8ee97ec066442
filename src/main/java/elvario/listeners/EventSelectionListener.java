/*
 * Receives the row holder and its event when an event in the list is selected.
 */
package elvario.listeners;

import app.driving.list.EventListAdapter;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;

public interface EventSelectionListener {
    void onEventSelected(EventListAdapter.EventItemViewHolder viewHolder, ClientSimpleEventData eventData);
}
