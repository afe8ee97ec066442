/*
 * Click listener placed on the first child of a ScrollView row; it forwards the click, with the
 * holder's item, to the item listener.
 */
package app.driving.list;

import android.view.View;

class ScrollClickHandler implements View.OnClickListener {
    final UndoableAdapter.UndoableViewHolder viewHolder;
    final UndoableAdapter.ItemClickListener listener;

    ScrollClickHandler(UndoableAdapter.UndoableViewHolder viewHolder, UndoableAdapter.ItemClickListener listener) {
        this.viewHolder = viewHolder;
        this.listener = listener;
    }

    public void onClick(View v) {
        if (listener != null) {
            // A positive undoDelay defers delivery by that many milliseconds on the holders'
            // shared Handler; otherwise the click goes through at once.
            if (viewHolder.undoDelay > 0)
                viewHolder.handler.postDelayed(new ScrollClickRunnable(this), viewHolder.undoDelay);
            else
                listener.onItemClick(viewHolder, viewHolder.item);
        }
    }
}
