/*
 * Default click listener for a row's item view. With a positive undoDelay, it disables the item
 * view and posts a ViewClickRunnable on the holders' shared Handler, so further taps are not
 * delivered until the runnable re-enables the view. Otherwise it calls the listener at once.
 */
package app.driving.list;

import android.view.View;

class ViewClickHandler implements View.OnClickListener {
    final UndoableAdapter.UndoableViewHolder viewHolder;
    final UndoableAdapter.ItemClickListener listener;

    ViewClickHandler(UndoableAdapter.UndoableViewHolder viewHolder, UndoableAdapter.ItemClickListener listener) {
        this.viewHolder = viewHolder;
        this.listener = listener;
    }

    public void onClick(View v) {
        if (listener != null) {
            if (viewHolder.undoDelay > 0) {
                viewHolder.itemView.setEnabled(false);
                viewHolder.handler.postDelayed(new ViewClickRunnable(this), viewHolder.undoDelay);
            }
            else
                listener.onItemClick(viewHolder, viewHolder.item);
        }
    }
}
