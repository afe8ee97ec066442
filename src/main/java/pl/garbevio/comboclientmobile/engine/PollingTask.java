/*
 * Loop body for a background thread: while no stop was requested and the thread is not
 * interrupted, it optionally runs one pass and then waits. The subclass decides whether to run a
 * pass and how long to wait, and supplies an abort flag that cuts a wait short.
 */
package pl.garbevio.comboclientmobile.engine;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PollingTask implements Runnable {

    private static Logger log = LoggerFactory.getLogger(PollingTask.class);

    private AtomicBoolean stopRequested = new AtomicBoolean(false);

    public Boolean isStopRequested() {
        return stopRequested.get();
    }

    public void setStopRequested(Boolean stopRequested) {
        this.stopRequested.set(stopRequested);
    }

    @Override
    public void run() {

        log.info(getName() + " iteration code started");

        while (!isStopRequested() && !Thread.currentThread().isInterrupted()) {
            try {

                if (shouldIterate())
                    runIteration();

                int sleepMillisTotal = 0;
                // Waits in 100 ms steps and re-reads getDelay at each step, so the wait rounds up
                // to a multiple of 100: a delay of 250 sleeps three times, for 300 ms.
                while (sleepMillisTotal < getDelay())
                {
                    if (isAborted())
                    {
                        setAborted(false);
                        break;
                    }

                    Thread.sleep(100);

                    sleepMillisTotal += 100;
                }

            } catch (InterruptedException e) {
                // An interrupt during sleep clears the thread's interrupt status, so this flag is
                // what ends the loop.
                setStopRequested(true);
                log.info(getName() + " iteration code interrupted");
            } catch (Exception e) {

                // Any other exception is logged and followed by a single sleep of the full delay,
                // after which the loop tries again.
                log.error(e.toString());
                Log.e("DataServiceThread", e.toString());

                // catch unknown errors
                try {
                    Thread.sleep(getDelay());
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    setStopRequested(true);
                    log.info(getName() + " iteration code interrupted");
                }
            }
        }

        log.info(getName() + " iteration code finished");
    }

    protected abstract boolean shouldIterate();

    protected abstract long getDelay();

    protected abstract boolean isAborted();

    protected abstract String getName();

    protected abstract void runIteration();

    protected abstract void setAborted(boolean value);
}
