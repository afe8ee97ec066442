/*
 * Delivers a click deferred by NestedScrollClickHandler, reading the holder's item when it runs,
 * so a rebind during the delay delivers the new item.
 */
package app.driving.list;

class NestedScrollClickRunnable implements Runnable {
    final NestedScrollClickHandler clickHandler;

    NestedScrollClickRunnable(final NestedScrollClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void run() {
        clickHandler.listener.onItemClick(clickHandler.viewHolder, clickHandler.viewHolder.item);
    }
}
