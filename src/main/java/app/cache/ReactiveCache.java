/*
 * Puts a Store from the Store library in front of a callback-style Loader, with a DiskStore table
 * as its persister. get asks the store, which serves a cached or persisted value; when the disk
 * read completes empty, the store runs the loader and writes its result to disk. put replaces the
 * disk row and clears the store's memory entry so that the next get reads the row again.
 * Loader.keyToString turns each key into the disk hash, so keys that map to the same string share
 * one row.
 */
package app.cache;

import android.content.Context;

import com.nytimes.android.external.store3.base.Persister;
import com.nytimes.android.external.store3.base.impl.RealStoreBuilder;
import com.nytimes.android.external.store3.base.impl.Store;
import com.nytimes.android.external.store3.base.impl.StoreBuilder;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

public class ReactiveCache<K, V> {

    private Store<V, K> store = null;

    private DiskStore<V> diskCache = null;

    private Loader<K, V> loader;

    public ReactiveCache(Context context, String tableName, Class<V> vClass, Loader<K, V> loader) {
        diskCache = new DiskStore<V>(context, tableName, vClass);

        RealStoreBuilder builder = StoreBuilder.key();
        // The fetcher and the persister capture the constructor's loader argument, so they work
        // even though the loader field is assigned only after open().
        builder.fetcher(k -> fetchSingle(loader, k));
        // Persistence layer of the store, backed by the on-disk table
        builder.persister(new Persister<V, K>() {
            @Override
            public Maybe<V> read(K key) {
                // Reads the disk table when subscribed; a missing row (null from DiskStore.get)
                // completes empty, so the store goes on to the loader.
                return new Maybe<V>() {
                    @Override
                    protected void subscribeActual(MaybeObserver<? super V> observer) {
                        V value = diskCache.get(loader.keyToString(key));
                        if (value != null) observer.onSuccess(value);
                        else observer.onComplete();
                    }
                };
            }

            @Override
            public Single<Boolean> write(K key, V result) {
                return new Single<Boolean>() {
                    @Override
                    protected void subscribeActual(SingleObserver<? super Boolean> observer) {
                        diskCache.put(loader.keyToString(key), result);
                        // Completes with true as soon as DiskStore.put returns.
                        observer.onSuccess(true);
                    }
                };
            }
        });
        this.store = builder.open();
        this.loader = loader;
    }

    /**
     * Adapts the loader's callback into a Single: a loader error becomes the Single's error, and a
     * success emits the loaded value.
     */
    private Single fetchSingle(Loader loader, Object k) {
        return new Single<V>() {
            @Override
            protected void subscribeActual(SingleObserver<? super V> observer) {
                loader.load(k, new Callback<V>() {
                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);

                    }

                    @Override
                    public void onSuccess(V result) {
                        observer.onSuccess(result);
                    }
                });
            }
        };
    }

    public void put(K key, V result) {
        diskCache.remove(loader.keyToString(key));
        diskCache.put(loader.keyToString(key), result);
        // The memory entry is cleared after the disk write, so the next get reads the new row
        // instead of a stale in-memory value.
        store.clear(key);
    }

    public void get(K key, Callback<V> callback) {
        // Store values and failures, loader errors included, reach the caller only through the
        // callback.
        store.get(key).subscribe(v -> {
            callback.onSuccess(v);

        }, e -> {
            callback.onError(e);

        });
    }

    public interface Callback<V> {
        void onSuccess(V result);

        void onError(Throwable e);
    }

    public interface Loader<K, V> {
        void load(K key, Callback<V> callback);

        String keyToString(K key);
    }


}
