/*
 * Each instance creates its own scheduled executor service backed by a single pooled thread when
 * it is constructed.
 */
package app.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SchedulerHolder<T> {
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    public SchedulerHolder(int count) {
        new ConcurrentHashMap<>();
    }
}
