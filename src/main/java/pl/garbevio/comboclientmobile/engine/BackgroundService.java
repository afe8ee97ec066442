/*
 * Runs a subclass's periodic work on its own thread inside an Android Service. startWorker builds
 * a PollingTask whose callbacks lead back here: isIterationAllowed gates each pass,
 * processIteration does the work, and getIntervalMillisInner sets the pause between passes.
 * startThread, stopThread and onDestroy end a running task by setting its stop flag and
 * interrupting its thread.
 */
package pl.garbevio.comboclientmobile.engine;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.garbevio.comboclientmobile.tools.NetworkMonitor;

public abstract class BackgroundService extends Service {

    protected static Logger log = LoggerFactory.getLogger(BackgroundService.class);

    private PollingTask task = null;
    private Thread worker = null;
    /**
     * Shared by every task this service creates; when set, the task's current wait ends early and
     * the flag is cleared.
     */
    private AtomicBoolean aborted = new AtomicBoolean(false);
    /**
     * Shared with the task: shouldIterate checks isIterationAllowed(n), then runIteration passes n
     * to processIteration and increments, so both see the same id and skipped passes do not
     * advance it.
     */
    private int iteration = 0;
    protected final IBinder binder = new LocalBinder();

    protected boolean isIterationAllowed(int iterationId)
    {
        // default - iterate everytime network is active
        return NetworkMonitor.isNetworkAvailable(this);
    }

    private void startWorker()
    {
        task = new PollingTask() {

            @Override
            protected boolean shouldIterate() {
                return isIterationAllowed(iteration);
            }

            @Override
            protected boolean isAborted() {
                return aborted.get();
            }

            @Override
            protected long getDelay() {

                if (NetworkMonitor.isNetworkAvailable(BackgroundService.this))
                {
                    return getIntervalMillisInner();
                }
                else
                {
                    // Without network the wait is a fifth of the interval but at least 100 ms:
                    // 30000 gives 6000, and 300 gives 100.
                    return Math.max(getIntervalMillisInner() / 5, 100);
                }
            }

            @Override
            protected String getName() {
                return getServiceName();
            }

            @Override
            protected void runIteration() {
                Log.i(getName(), "Iteration started");
                processIteration(iteration++);
            }

            @Override
            protected void setAborted(boolean value) {
                aborted.set(value);
            }
        };

        worker = new Thread(task);
        worker.start();

        log.info(getServiceName() + " service started");
        Log.i(getServiceName(), "service started");
    }

    protected final String getServiceName()
    {
        return getClass().getSimpleName();
    }

    // Starts the worker thread; restarts it when requested
    protected void startThread(boolean restartIfAlreadyRunning) {

        Log.i(getServiceName(), "start thread");

        // A restart stops the old task and interrupts its thread without waiting for it to end,
        // then creates a new task and thread.
        if (restartIfAlreadyRunning) {

            // stop if running
            if (task != null) {
                task.setStopRequested(true);
            }

            if (worker != null && !worker.isInterrupted()) {
                worker.interrupt();
            }

            // start again
            startWorker();

        } else {
            // Without restart, a live uninterrupted worker is kept; otherwise any stale task is
            // told to stop before a new one starts.
            if (worker != null && worker.isAlive() && !worker.isInterrupted()) {
                // worker is alive, no need to start new thread
            } else {
                if (task != null) {
                    task.setStopRequested(true);
                }
                // worker is not alive, start new one
                startWorker();
            }
        }
    }

    protected void stopThread() {

        Log.i(getServiceName(),"stop thread");

        if (task != null) {
            task.setStopRequested(true);
        }
        if (worker != null) {
            worker.interrupt();
        }

        // Clearing both references lets a later startThread(false) start a new worker.
        task = null;
        worker = null;

        log.info(getServiceName() + " service stopped");
        Log.i(getServiceName(), "service stopped");
    }

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {

        if (task != null) {
            task.setStopRequested(true);
            task = null;
            log.info(getServiceName() + " stopped in onDestroy");
            Log.i(getServiceName(), "stopped in onDestroy");
        }

        if (worker != null && !worker.isInterrupted()) {
            worker.interrupt();
            worker = null;
            log.info(getServiceName() + " interrupted in onDestroy");
            Log.i(getServiceName(), "interrupted in onDestroy");
        }

        super.onDestroy();
    }

    /**
     * Read on every delay check, so a change applies within the current wait.
     */
    protected abstract long getIntervalMillisInner();

    /**
     * Exceptions thrown here are caught by PollingTask, logged, and followed by a sleep of the
     * full delay.
     */
    protected abstract void processIteration(int iterationId);
}
