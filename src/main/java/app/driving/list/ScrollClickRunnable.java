/*
 * Delivers a click deferred by ScrollClickHandler, reading the holder's item when it runs, so a
 * rebind during the delay delivers the new item.
 */
package app.driving.list;

class ScrollClickRunnable implements Runnable {
    final ScrollClickHandler clickHandler;

    ScrollClickRunnable(final ScrollClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void run() {
        clickHandler.listener.onItemClick(clickHandler.viewHolder, clickHandler.viewHolder.item);
    }
}
