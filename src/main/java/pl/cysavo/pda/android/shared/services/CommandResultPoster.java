/*
 * Runnable that CommandWaiter posts to its Handler, so the command's result reaches the callback
 * on the Handler's thread; a null or false result is also logged as a failed command.
 */
package pl.cysavo.pda.android.shared.services;

class CommandResultPoster implements Runnable {

    final CommandWaiter waiter;
    final Boolean result;

    CommandResultPoster(CommandWaiter waiter, Boolean result) {
        this.waiter = waiter;
        this.result = result;
    }

    @Override
    public void run() {
        if (waiter.callback != null) waiter.callback.onResult(result);
        if ((result == null) || (!result))
            BTCarControlService.LOG.info("BT Command Failed: " + waiter.command);
    }

}
