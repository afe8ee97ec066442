/*
 * Delivers a click deferred by ViewClickHandler with the holder's current item, then re-enables
 * the item view that the handler disabled for the delay.
 */
package app.driving.list;

class ViewClickRunnable implements Runnable {
    final ViewClickHandler clickHandler;

    ViewClickRunnable(final ViewClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void run() {
        clickHandler.listener.onItemClick(clickHandler.viewHolder, clickHandler.viewHolder.item);
        clickHandler.viewHolder.itemView.setEnabled(true);
    }
}
