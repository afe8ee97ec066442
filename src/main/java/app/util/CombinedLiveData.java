/*
 * Merges several LiveData sources into one. It keeps the latest value from each source in a list
 * indexed like the input array. Whenever any source emits, it passes that whole list to the
 * combiner and publishes the result. Slots start as null, so the combiner must cope with sources
 * that have not emitted yet.
 */
package app.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CombinedLiveData<R> extends MediatorLiveData<R> {
    /**
     * Holds one slot per source in input order; its size never changes after construction.
     */
    private final List<Object> values;
    private final Function1<List<? extends Object>, R> combiner;

    public CombinedLiveData(LiveData<?>[] liveDatas, Function1<? super List<? extends Object>, ? extends R> combine) {
        super();
        // Unchecked cast so the combiner can be invoked with the concrete list type.
        this.combiner = (Function1<List<? extends Object>, R>) (Function1) combine;
        int length = liveDatas.length;
        ArrayList<Object> list = new ArrayList<Object>(length);

        for (int slot = 0; slot < length; ++slot) {
            list.add((Object) null);
        }
        this.values = list;
        LiveData<?>[] sources = liveDatas;
        int count = liveDatas.length;

        for (int position = 0; position < count; ++position) {
            int index = position;
            LiveData source = sources[position];
            // Each observer captures its own index and writes only its source's slot. Example:
            // with sources A and B, B emitting 5 sets the list to [null, 5], and the combiner is
            // called with that list.
            super.addSource(source, new Observer() {
                public final void onChanged(Object value) {
                    CombinedLiveData.getValues(CombinedLiveData.this).set(index, value);
                    CombinedLiveData self = CombinedLiveData.this;
                    Function1 combiner = CombinedLiveData.getCombiner(CombinedLiveData.this);
                    List currentValues = CombinedLiveData.getValues(CombinedLiveData.this);
                    Object combined = combiner.invoke(currentValues);
                    self.setValue(combined);
                }
            });
        }

    }

    /**
     * Static accessors let the anonymous observers reach the private fields.
     */
    public static final Function1 getCombiner(CombinedLiveData $this) {
        return $this.combiner;
    }

    public static final List getValues(CombinedLiveData $this) {
        return $this.values;
    }
}
