/*
 * Provides a RecyclerView adapter that adds text filtering, single selection and delayed removal
 * with undo to rows of Matchable items. Positions always index filteredItems, which is the same
 * list object as items until a published filter result replaces it with a new list. startUndo
 * marks an item, rebinds its row into the undo state and schedules its removal after 4 seconds;
 * the undo button bound in onBindViewHolder cancels that removal. onCreateViewHolder gives each
 * holder a click listener that moves selectedItem and rebinds the old and new rows. Subclasses
 * supply the layout id and the holder.
 */
package app.driving.list;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import res.ids.StringRes;
import res.ids.ViewIds;
import app.filter.Matchable;

public abstract class UndoableAdapter<T extends Matchable> extends RecyclerView.Adapter<UndoableAdapter.UndoableViewHolder<T>> implements Filterable {
    // inflated views per layout id, kept by this adapter and released with it
    public HashMap<Integer, ArrayList<View>> viewCache = new HashMap<>();
    protected Context context = null;
    /**
     * The last clicked item; setItems clears it.
     */
    protected T selectedItem;
    private boolean useViewCache = true;
    protected List<T> items = null;
    protected List<T> filteredItems = null;
    /**
     * Maps each item awaiting removal to the undo key given to startUndo, which removeItem later
     * passes to onItemRemoved as the action. Keys use the item's equals and hashCode, so equal
     * items share one entry.
     */
    protected HashMap<T, Integer> pendingUndo = new HashMap<>();
    protected Handler handler = new Handler();
    /**
     * Holds the scheduled removal per pending item, so the undo button can cancel it with
     * removeCallbacks.
     */
    protected HashMap<T, Runnable> pendingRemovals = new HashMap<>();
    /**
     * Records the last holder bound for each item. A recycled holder can stay mapped under an
     * older item, so callers compare holder.getItem() before using it.
     */
    private HashMap<T, UndoableViewHolder<T>> holders = new HashMap<>();
    protected ItemChangeListener listener;

    public UndoableAdapter(Context context, final List<T> items, boolean viewCache, final ItemChangeListener<T> listener) {
        this.context = context;
        this.useViewCache = viewCache;
        this.items = items;
        this.filteredItems = items;
        this.listener = listener;
    }

    /**
     * Runs on the Filter's worker thread and always scans the full items list, so each query
     * starts from everything. It locks items, which removeItem also locks while both fields name
     * the same list.
     */
    private List<T> filterItems(CharSequence charSequence) {
        List<T> filtered = new ArrayList<T>();
        List<T> source = items;
        synchronized (source) {
            for (T item : source) {
                if (item.meetsCondition(charSequence))
                    filtered.add(item);
            }
        }
        return filtered;
    }

    public UndoableViewHolder<T> getViewHolder(final T item) {
        return holders.get(item);
    }

    public boolean isPendingUndo(int position) {
        // The position indexes filteredItems, not items.
        final T item = filteredItems.get(position);
        return pendingUndo.containsKey(item);
    }

    public void onBindViewHolder(UndoableViewHolder<T> holder, int position) {
        final T item = filteredItems.get(position);

        if (pendingUndo.containsKey(item)) {
            // The undo listener cancels the pending removal, clears the mark, then looks up the
            // item's current index, because rows may have moved since the bind.
            holder.bindUndo(item, new View.OnClickListener() {
                public void onClick(View v) {
                    Runnable pendingRemovalRunnable = pendingRemovals.get(item);
                    pendingRemovals.remove(item);
                    if (pendingRemovalRunnable != null)
                        handler.removeCallbacks(pendingRemovalRunnable);
                    pendingUndo.remove(item);
                    // this will rebind the row in "normal" state
                    notifyItemChanged(filteredItems.indexOf(item));
                }
            });
        }
        else {
            holder.bind(item);
        }

        // Both branches re-map the item to the holder that now shows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holders.remove(item); holders.put(item, holder);
        }
        else {
            holders.remove(item); holders.put(item, holder);
        }
    }

    public Filter getFilter() {
        return new Filter() {
            // Each getFilter call builds a new Filter; performFiltering runs off the main thread
            // and publishResults runs on it.
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<T> filteredResults = filterItems(charSequence);
                FilterResults results = new FilterResults();
                results.values = filteredResults;
                return results;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // From here on, filteredItems is a separate list. With items [a, b, c] and a
                // filter keeping [a, c], removeItem(1) drops c from the filtered list only, and
                // the next filter brings c back.
                filteredItems = (List<T>) filterResults.values;
                //Update list in main thread
                notifyDataSetChanged();
            }
        };
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract UndoableViewHolder<T> createViewHolder(Context context, View view, final ItemClickListener<T> clickListener, int viewType);

    public int getItemCount() {
        // A null list counts as empty.
        return filteredItems != null? filteredItems.size() : 0;
    }

    public UndoableViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // Cached views belong to this adapter, per layout id. A view is reused only while it has
        // no parent.
        if (useViewCache) {
            // reuse a cached view that is not attached to any parent
            ArrayList<View> cachedViews = viewCache.get(getLayoutId(viewType));
            // When this layout has no list yet, an empty one is created so the view inflated below
            // can be added to it.
            if (cachedViews != null) {
                // Only a cached view with no parent is taken; if none is free, a new view is
                // inflated and appended to the cache.
                for (View cachedView : cachedViews) {
                    if (cachedView.getParent() == null) {
                        view = cachedView;
                        break;
                    }
                }
            }
            else {
                viewCache.put(getLayoutId(viewType), new ArrayList<View>());
            }
        }

        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);

            if (useViewCache) {
                viewCache.get(getLayoutId(viewType)).add(view);
            }
        }

        // Each holder gets this adapter-owned listener, which updates the selection before
        // notifying the external listener.
        return createViewHolder(context, view, new ItemClickListener<T>() {
            @Override
            public void onItemClick(UndoableViewHolder<T> viewHolder, T item) {
                T lastSelected = selectedItem;
                selectedItem = item;

                // previous is null on the first click and after setItems.
                if (listener != null) listener.onItemReplaced(viewHolder, item, lastSelected);

                // The old selection's holder is rebound only if it still shows that item; a
                // recycled holder now showing another row is left alone.
                if (lastSelected != null && getViewHolder(lastSelected) != null
                        && lastSelected.equals(getViewHolder(lastSelected).getItem()))
                    getViewHolder(lastSelected).bind(lastSelected);
                viewHolder.bind(item);
            }

            @Override
            public void onItemAction(UndoableViewHolder<T> viewHolder, T item, int action) {
                if (listener != null) listener.onItemAction(viewHolder, item, action);
            }

            // Removals reported by holders are ignored; removeItem reports removals to the
            // external listener itself.
            @Override
            public void onItemRemoved(UndoableViewHolder<T> viewHolder, T item, int action) {
            }
        }, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(UndoableViewHolder<T> holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Calling again for an item already pending does nothing, so the first key and timer stand.
     */
    public void startUndo(int position, final int undoKey) {
        final T item = filteredItems.get(position);

        if (!pendingUndo.containsKey(item)) {
            pendingUndo.put(item, undoKey);

            notifyItemChanged(position);

            Runnable pendingRemovalRunnable = new Runnable() {
                public void run() {
                    // The index is looked up when the timer fires, since earlier removals or a
                    // filter may have moved the row; an item no longer in filteredItems is not
                    // removed. For example, startUndo(2, 7) shows the undo bar on row 2, then 4000
                    // ms later removes the item wherever it sits and reports key 7.
                    int index = filteredItems.indexOf(item);
                    if (index >= 0) removeItem(index);
                }
            };
            handler.postDelayed(pendingRemovalRunnable, 4000L);
            pendingRemovals.put(item, pendingRemovalRunnable);
        }
    }

    public void removeItem(int position) {
        final T item = filteredItems.get(position);
        // An item removed without a pending undo reports key 0.
        int undoKey = 0;

        if (pendingUndo.containsKey(item))
            undoKey = pendingUndo.get(item);
        pendingUndo.remove(item);

        if (filteredItems.contains(item)) {
            synchronized (filteredItems) {
                // Until a filter result is published, filteredItems is items, so this also removes
                // the item from items.
                filteredItems.remove(position);
            }
            notifyItemRemoved(position);
            // Rebinds the rows from position onward so their bound positions stay current.
            notifyItemRangeChanged(position, filteredItems.size());

            // The holder argument is always null here; the key arrives as the action.
            if (listener != null)
                listener.onItemRemoved(null, item, undoKey);
        }
    }

    /**
     * Points both fields at one list, dropping any filter result, and clears the selection;
     * pending undo marks are kept.
     */
    public void setItems(List<T> items) {
        filteredItems = items;
        this.items = items;
        selectedItem = null;

        notifyDataSetChanged();
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public void refreshHolder(T item) {
        UndoableViewHolder<T> holder = getViewHolder(item);
        // Rebinds only when the mapped holder still shows this item.
        if (holder != null && item.equals(holder.getItem())) holder.bind(item);
    }

    public static abstract class UndoableViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * Static, so every holder of every adapter posts delayed clicks on one Handler, bound to
         * the looper of the thread that first loads the class.
         */
        static Handler handler = new Handler();

        protected Button undoButton;
        protected RelativeLayout undoContainer;
        protected TextView undoText;
        protected ItemClickListener clickListener;
        protected boolean clickable;
        /**
         * The number of milliseconds by which click handlers postpone delivery; 0 or less delivers
         * at once.
         */
        protected long undoDelay = 0;
        protected Context context;
        protected String transitionName;
        protected View itemView;
        /**
         * Set by bind and bindUndo; click handlers read it when the click is delivered.
         */
        protected T item;

        public enum UndoMode { NoUndo, Standard, Custom }

        public abstract View getTransitionView();
        protected abstract String getTransitionNameFor(T item);

        protected void onItemChanged(T previous, T current) {}

        public T getItem() {
            return item;
        }

        public View getItemView() {
            return this.itemView;
        }

        protected abstract void bindContent(T item);

        protected int getUndoTextResId() {
            return StringRes.undoMessage;
        }

        public abstract UndoMode getUndoMode();

        public abstract View getUndoView();

        protected void bindCustomUndo(final T item, final View.OnClickListener undoListener) { }

        public void bindUndo(final T item, final View.OnClickListener undoListener) {
            this.item = item;

            // Standard mode needs undoContainer, undoText and undoButton in the layout and a
            // non-null getUndoView.
            switch (getUndoMode()) {
                case NoUndo:
                    break;
                case Standard:
                    getUndoView().setVisibility(View.GONE);
                    undoContainer.setVisibility(View.VISIBLE);
                    undoText.setText(getUndoTextResId());
                    undoButton.setOnClickListener(undoListener);
                    break;
                case Custom:
                    bindCustomUndo(item, undoListener);
                    break;
            }
        }

        public UndoableViewHolder(Context context, View itemView, boolean clickable, long delay, final ItemClickListener<T> clickListener) {
            super(itemView);
            // Every item view is made clickable and focusable, whatever the clickable argument
            // says.
            itemView.setClickable(true);
            itemView.setFocusable(true);

            this.clickable = clickable;
            this.undoDelay = delay;
            this.context = context;
            this.itemView = itemView;
            undoContainer = (RelativeLayout) itemView.findViewById(ViewIds.undoContainer);
            undoButton = itemView.findViewById(ViewIds.undoButton);
            undoText = itemView.findViewById(ViewIds.undoText);

            setClickListener(clickListener);
        }

        public void setClickListener(final ItemClickListener<T> clickListener) {
            this.clickListener = clickListener;
            // For scroll containers the listener goes on the first child instead of on the item
            // view.
            if (itemView instanceof ScrollView) ((ScrollView)itemView).getChildAt(0).setOnClickListener(new ScrollClickHandler(this, clickListener));
            else if (itemView instanceof NestedScrollView) ((NestedScrollView)itemView).getChildAt(0).setOnClickListener(new NestedScrollClickHandler(this, clickListener));
            else itemView.setOnClickListener(new ViewClickHandler(this, clickListener));
        }

        public String getTransitionName2() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An explicitly set name wins; otherwise, on API 21 and above, the view's own
                // transition name is returned.
                if (transitionName == null && getTransitionView() != null)
                    return getTransitionView().getTransitionName();
                return transitionName;
            }
            else return transitionName;
        }

        public void setTransitionName2(String name) {
            transitionName = name;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getTransitionView() != null)
                getTransitionView().setTransitionName(name);
        }

        /**
         * bind first clears any undo state a previous bindUndo left on this recycled holder.
         */
        public void bind(final T item) {
            // undo mode always overriden
            if (undoContainer != null)
                undoContainer.setVisibility(View.GONE);
            if (getUndoView() != null)
                getUndoView().setVisibility(View.VISIBLE);

            // Items are compared by reference, so rebinding the same object skips onItemChanged,
            // while an equal but distinct object triggers it.
            if (this.item != item) {
                T previous = this.item;
                this.item = item;
                onItemChanged(previous, item);
            }

            bindContent(item);

            // A name set through setTransitionName2 is never replaced by the per-item name.
            if (transitionName == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getTransitionView() != null) {
                getTransitionView().setTransitionName(getTransitionNameFor(item));
            }
        }
    }

    /**
     * The action int carries the undo key when a removal is reported.
     */
    private interface ItemActionListener<T> {
        void onItemAction(UndoableViewHolder<T> viewHolder, T item, int action);

        void onItemRemoved(UndoableViewHolder<T> viewHolder, T item, int action);
    }

    public interface ItemClickListener<T> extends ItemActionListener<T> {
        void onItemClick(UndoableViewHolder<T> viewHolder, T item);
    }

    public interface ItemChangeListener<T> extends ItemActionListener<T> {
        boolean canUndo();

        void onItemReplaced(UndoableViewHolder<T> viewHolder, T item, T previous);

        void onSelectionChanged(T lastSelected, T selectedItem);
    }
}
