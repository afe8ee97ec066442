package app.cache;

import android.content.Context;

import f.e.a.a.c.a.h.v;
import f.e.a.a.c.a.h.x;
import f.e.a.a.c.a.h.y;

import g.d.j_2;
import g.d.l_2;
import g.d.s;
import g.d.t;

/**
 * Disk rows are found through Loader.keyToString, so it must be stable and distinct per key; keys
 * with the same string share one row.
 */
public class ReactiveCache<K, V> {

    private x<V, K> store = null;

    private DiskStore<V> diskCache = null;

    private Loader<K, V> loader;

    public ReactiveCache(Context context, String tableName, Class<V> vClass, Loader<K, V> loader) {
        diskCache = new DiskStore<V>(context, tableName, vClass);

        v builder = y.a();
        builder.a(k -> fetchSingle(loader, k));
        // Persistence layer of the store, backed by the on-disk table
        builder.d(new f.e.a.a.c.a.e_2<V, K>() {
            @Override
            public j_2<V> a(K key) {
                // Reads the disk table when subscribed; a missing row yields null from
                // DiskStore.get.
                return new j_2<V>() {
                    @Override
                    protected void z(l_2<? super V> observer) {
                        observer.onSuccess(diskCache.get(loader.keyToString(key)));
                    }
                };
            }

            @Override
            public s<Boolean> b(K key, V result) {
                return new s<Boolean>() {
                    @Override
                    protected void t(t<? super Boolean> observer) {
                        // The row is written before success is reported.
                        diskCache.put(loader.keyToString(key), result);
                        observer.onSuccess(true);
                    }
                };
            }
        });
        this.store = builder.b();
        // The code above captures the constructor parameter, not this field, so assigning it last
        // does not affect it.
        this.loader = loader;
    }

    /**
     * Each subscription triggers one load; the result or error is passed on unchanged.
     */
    private s fetchSingle(Loader loader, Object k) {
        return new s<V>() {
            @Override
            protected void t(t<? super V> observer) {
                loader.load(k, new Callback<V>() {
                    @Override
                    public void onError(Throwable e) {
                        observer.a(e);

                    }

                    @Override
                    public void onSuccess(V result) {
                        observer.onSuccess(result);
                    }
                });
            }
        };
    }

    /**
     * Writes the disk table directly; the loader is not called.
     */
    public void put(K key, V result) {
        diskCache.remove(loader.keyToString(key));
        diskCache.put(loader.keyToString(key), result);
    }

    public void get(K key, Callback<V> callback) {
        store.get(key).s(v -> {
            callback.onSuccess(v);

        }, e -> {
            callback.onError(e);

        });
    }

    public interface Callback<V> {
        void onSuccess(V result);

        void onError(Throwable e);
    }

    /**
     * load must eventually call exactly one callback method, or the wrapped request never
     * completes.
     */
    public interface Loader<K, V> {
        void load(K key, Callback<V> callback);

        String keyToString(K key);
    }


}
