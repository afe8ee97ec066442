/*
 * Turns integer coordinate pairs into location strings, caching results under a rounded key and
 * batching lookups on a background thread. locate answers from the cache, queues the request for
 * the worker, or makes one direct server call; the worker drains the queue each pass, answers
 * entries cached in the meantime and sends the rest in one ServerTasks batch. cache and pending
 * are shared by callers, the worker and server callbacks, each guarded by its own lock. Answers go
 * through notifyCallback, which pairs onResult or onError with onDone.
 */
package app.contracts;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import res.ids.StringRes;
import app.analytics.ServerTasks;
import app.monitor.log.Logger2;
import pl.garbevio.comboclientmobile.engine.IndexedCallback;

public class GeoDataSource {

    public interface DoneCallback {
        void onDone();
    }

    public interface ErrorCallback {
        void onError(int msgResId, Exception e);
    }

    public interface GeoCallback extends ErrorCallback, DoneCallback {
        void onResult(String location);
    }

    private static GeoDataSource instance;

    /**
     * Guards cache; putCache and getCached are the only code that touches it.
     */
    private Object cacheLock = new Object();
    private HashMap<String, String> cache = new HashMap<>();

    /**
     * Guards pending; locate appends and the worker removes from the front, so queued requests are
     * served first in, first out.
     */
    private Object queueLock = new Object();
    private ArrayList<PendingRequest> pending = new ArrayList<>();

    /**
     * Loops until interrupted, taking one batch per pass; a pass that sends a batch loops again at
     * once without waiting for the server's reply, and only an empty pass sleeps for 2 seconds.
     */
    private Thread worker = new Thread(new Runnable() {
        @Override
        public void run() {
            boolean running = true;
            while (running) {
                try {
                    if (Thread.interrupted()) {
                        running = false;
                    } else {
                        ArrayList<PendingRequest> missing = new ArrayList<PendingRequest>();

                        // Collects up to 60 uncached requests; requests already cached are answered here and not counted
                        synchronized (queueLock) {
                            // For example, with 70 queued requests whose first 65 include 5 cached
                            // ones, those 5 are answered, 60 go into missing and 5 stay queued for
                            // the next pass.
                            for (int a = 0; a < 60; a++) {
                                if (pending.size() > 0) {
                                    PendingRequest request = pending.remove(0);
                                    String _location = getCached(request.lat, request.lon);
                                    if (_location == null) {
                                        missing.add(request);
                                    } else {
                                        // This runs on the worker thread while queueLock is held,
                                        // so other threads that queue requests in locate wait
                                        // until the callback returns.
                                        notifyCallback(_location, request.callback);
                                        a--;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }

                        if (missing.size() > 0) {
                            ArrayList<Pair<Integer, Integer>> indexes = new ArrayList<>();

                            for (PendingRequest request : missing) {
                                indexes.add(new Pair<Integer, Integer>(request.lat, request.lon));
                            }

                            // Replies are matched to missing by position, so the list has to
                            // follow the order of the submitted pairs; a shorter list leaves the
                            // trailing requests unanswered.
                            ServerTasks.geocodePairsAsync(indexes, new IndexedCallback() {
                                @Override
                                public void onIndexed(Object _result, Integer _index) {
                                    final ArrayList<String> __result = (ArrayList<String>) _result;
                                    boolean _result2 = __result != null;

                                    if (_result2) {
                                        for (int a = 0; a < __result.size(); a++) {
                                            String location = __result.get(a);
                                            String k = buildKey(missing.get(a).lat, missing.get(a).lon);
                                            putCache(k, location);

                                            if (missing.get(a).callback != null) {
                                                notifyCallback(location, missing.get(a).callback);
                                            }
                                        }
                                    } else {
                                        // A null reply fails every request of the batch with
                                        // LOCATION_NOT_FOUND; nothing is cached, so later calls
                                        // for those points ask the server again.
                                        Logger2.info("GeoDataSource", "GeoDecoding failed");
                                        for (PendingRequest request : missing) {
                                            if (request.callback != null) {
                                                notifyCallback(null, request.callback);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            Thread.sleep(2000);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt, during the sleep or otherwise, ends the loop; any other
                    // exception is only logged and the next pass runs.
                    running = false;
                } catch (Exception e) {
                    Logger2.info("GeoDataSource", e.toString());
                }
            }
        }
    });

    private GeoDataSource() {
        // The worker starts with the singleton, so the first getInstance launches it.
        worker.start();
    }

    private void putCache(String k, String v) {
        synchronized (cacheLock) {
            // The first value stored for a key wins, so a later reply for a point that rounds to
            // the same key does not overwrite it.
            if (!cache.containsKey(k)) {
                cache.put(k, v);
            }
        }
    }

    // Coordinates are rounded to steps of 100 so nearby points share one cache entry
    private String buildKey(int lat, int lon) {
        // Math.round rounds halves up. For example, lat 5249 gives 52 and lon 2150 gives 22, so
        // the key is "52,22"; lat -150 gives -1.
        return Integer.toString(Math.round(((float) lat) / 100f)) + "," + Integer.toString(Math.round(((float) lon) / 100f));
    }

    private class PendingRequest {

        public int lat;
        public int lon;
        public GeoCallback callback;

        public PendingRequest(int lat, int lon, GeoCallback callback) {
            this.lat = lat;
            this.lon = lon;
            this.callback = callback;
        }
    }

    /**
     * Synchronized so two threads calling first cannot build two instances, each with its own
     * worker.
     */
    public static synchronized GeoDataSource getInstance() {
        if (instance == null) {
            instance = new GeoDataSource();
        }
        return instance;
    }

    private void notifyCallback(String location, GeoCallback callback) {
        if (location != null) {
            callback.onResult(location);
        } else {
            // A null location becomes an error with LOCATION_NOT_FOUND and no exception; onDone
            // follows either way.
            callback.onError(StringRes.LOCATION_NOT_FOUND, null);
        }
        callback.onDone();
    }

    /**
     * Reads the cache by rounded key only and never starts a lookup.
     */
    public String getCached(int lat, int lon) {
        synchronized (cacheLock) {
            return cache.get(buildKey(lat, lon));
        }
    }

    /**
     * A cache hit is answered at once on the caller's thread. On a miss, batched queues the
     * request for the batching worker; otherwise one direct request is made. With a null callback
     * nothing is looked up.
     */
    public void locate(int lat, int lon, boolean batched, final GeoCallback callback) {
        if (batched && !worker.isAlive()) {
            worker.start();
        }

        if (callback != null) {
            // The key is computed here so the direct reply is stored under the same rounded key
            // that getCached checks.
            final String key = buildKey(lat, lon);

            String location = getCached(lat, lon);

            if (location != null) {
                notifyCallback(location, callback);
            } else {
                if (batched) {
                    synchronized (queueLock) {
                        pending.add(new PendingRequest(lat, lon, callback));
                    }
                } else {
                    // A direct request skips the queue; a null reply is not cached, so the next
                    // call asks the server again.
                    ServerTasks.geocodeFirstAsync(lat, lon, new IndexedCallback() {
                        @Override
                        public void onIndexed(Object _result, Integer _index) {
                            if (_result != null) {
                                putCache(key, (String) _result);
                            }
                            notifyCallback((String) _result, callback);
                        }
                    });
                }
            }
        }
    }
}
