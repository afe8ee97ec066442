/*
 * Generic list fragment that shows a RecyclerView over a list of matchable items through an
 * undoable adapter that subclasses create. Items, filter text, selection listener, selected id,
 * fixed size and scroll mode may be set before or after the view exists: they are kept in fields,
 * and setupRecyclerView applies them when onCreateView builds the list. A selection listener gets
 * the first and last visible items each time scrolling stops. When that listener allows undo, rows
 * can be swiped left or right to start an undo, with a coloured background, a delete icon and a
 * decoration that fills the gap while rows animate. onDetach drops the items, listener and
 * adapter, so a later setItems builds a new adapter.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import res.ids.ColorRes;
import res.ids.DimenIds;
import res.ids.DrawableIds;
import app.driving.list.UndoableAdapter;
import app.filter.Matchable;

import pl.cysavo.pda.android.shared.tools.ScrollLinearLayoutManager;

/**
 * Base list fragment for all list views
 * 
 */
abstract public class ListBaseFragment<T extends Matchable>
	extends ProgressFragment
{
	/**
	 * Built once by createAdapter and then reused through setItems, so listeners and filters set
	 * on it survive data changes.
	 */
	protected UndoableAdapter<T> adapter;
	/**
	 * Null until setItems runs; indexOfId and the scroll listener read it without a null check.
	 */
	protected ArrayList<T>	items = null;
	protected UndoableAdapter.ItemChangeListener<T> selectionListener;
	protected RecyclerView recyclerView;

	/**
	 * Remembered so that setItems can filter the new list with the same text.
	 */
	protected String filterText = null;
	/**
	 * Set while the object is being constructed, so a subclass override of
	 * isSmoothScrollingByDefault runs before the subclass's own fields are initialised.
	 */
	private boolean smoothScrolling = isSmoothScrollingByDefault ();
	private boolean hasFixedSize = true;
	/**
	 * Zero means no selection; setupRecyclerView scrolls to this id only when it is greater than
	 * zero.
	 */
	private long selectedId = 0;
	private RecyclerView.OnScrollListener scrollListener;
	private RecyclerView.LayoutManager layoutManager;
	private ItemTouchHelper itemTouchHelper;
	private RecyclerView.ItemDecoration headerDecoration;


	/**
	 * Linear search by getId that returns the first match, or -1 when no item has the id.
	 */
	private int indexOfId (long id)
	{
		for (int i = 0; i < items.size (); i++)
		{
			if (items.get (i).getId () == id)
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Removes any earlier instance first, so binding a listener more than once never stacks
	 * decorations.
	 */
	private void addHeaderDecoration()
	{
		if (headerDecoration != null)
		{
			recyclerView.removeItemDecoration (headerDecoration);
		}
		headerDecoration =
			new RecyclerView.ItemDecoration ()
			{
				// The colour is read on first draw, when the fragment has a context.
				private boolean initialized = false;
				private Drawable divider;

				private void initDivider ()
				{
					divider = new ColorDrawable (
						getContext ().getResources ().getColor (
							ColorRes.swipe_background));
					initialized = true;
				}

				@Override
				public void onDraw (Canvas c, RecyclerView parent,
							   RecyclerView.State state)
				{
					if (!initialized)
					{
						initDivider ();
					}
					// Paints only while the item animator runs, to fill the gap left by a removed
					// or restored row as its neighbours slide into place.
					if (parent.getItemAnimator ().isRunning ())
					{
						final int dividerLeft = 0;
						final int dividerRight = parent.getWidth ();
						View lastViewComingDown = null;
						View firstViewComingUp = null;
						final int childCount =
							parent.getLayoutManager ().getChildCount ();

						for (int i = 0; i < childCount; i++)
						{
							final View child =
								parent.getLayoutManager ().getChildAt (i);
							// A negative translation means the child is drawn above its layout
							// slot and is sliding down; the last such child and the first child
							// sliding up mark the edges of the gap.
							if (child.getTranslationY () < 0)
							{
								lastViewComingDown = child;
							}
							else if (child.getTranslationY () > 0)
							{
								if (firstViewComingUp == null)
								{
									firstViewComingUp = child;
								}
							}
						}

						int dividerTop, dividerBottom;

						if (lastViewComingDown != null &&
							firstViewComingUp != null)
						{
							// Example: a child above the gap with bottom 300 and translation -100
							// ends visually at 200, and a child below with top 300 and translation
							// +100 starts visually at 400, so the divider spans 200 to 400.
							dividerTop =
								lastViewComingDown.getBottom () +
								(int) lastViewComingDown.getTranslationY ();
							dividerBottom =
								firstViewComingUp.getTop () +
								(int) firstViewComingUp.getTranslationY ();
						}
						else if (lastViewComingDown != null)
						{
							// With only a row sliding down, the fill runs from its drawn bottom
							// down to its layout bottom.
							dividerTop =
								lastViewComingDown.getBottom () +
								(int) lastViewComingDown.getTranslationY ();
							dividerBottom = lastViewComingDown.getBottom ();
						}
						else if (firstViewComingUp != null)
						{
							dividerTop = firstViewComingUp.getTop ();
							dividerBottom =
								firstViewComingUp.getTop () +
								(int) firstViewComingUp.getTranslationY ();
						}
						else
						{
							// No moving rows gives empty bounds, so nothing visible is drawn.
							dividerTop = 0;
							dividerBottom = 0;
						}

						divider.setBounds (dividerLeft, dividerTop,
							dividerRight, dividerBottom);
						divider.draw (c);
					}
					super.onDraw (c, parent, state);
				}
			};
		recyclerView.addItemDecoration (headerDecoration);
	}

	/**
	 * Builds a swipe callback for both directions with no drag directions and replaces any helper
	 * attached earlier.
	 */
	private void attachSwipeHelper (final UndoableAdapter.ItemChangeListener<T> listener)
	{
		ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
			new ItemTouchHelper.SimpleCallback (0,
				ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
			{
				boolean initialized = false;
				Drawable deleteIcon;
				Drawable background;
				int iconMargin;

				// The drawables are built on first draw because they need the fragment's context
				// and resources; the icon is tinted white.
				private void initDrawables ()
				{
					background =
						new ColorDrawable (
							getContext ().getResources ().getColor (
								ColorRes.swipe_background));
					deleteIcon = androidx.core.content.ContextCompat.getDrawable (getActivity (), DrawableIds.ic_delete);
					deleteIcon.setColorFilter (Color.WHITE,
						PorterDuff.Mode.SRC_ATOP);
					iconMargin =
						(int) getResources ().getDimension (
							DimenIds.dimenLarge);
					initialized = true;
				}

				@Override
				public boolean onMove (RecyclerView rv,
								  RecyclerView.ViewHolder vh,
								  RecyclerView.ViewHolder t)
				{
					// Returning false keeps rows from being reordered.
					return false;
				}

				@Override
				public void onSwiped (RecyclerView.ViewHolder viewHolder,
						int swipeDir)
				{
					int position = viewHolder.getAdapterPosition();
					// The cast assumes the adapter's view holders are undoable view holders; a row
					// whose undo mode is NoUndo is swiped without starting an undo.
					UndoableAdapter.UndoableViewHolder<T> viewHolder2 = (UndoableAdapter.UndoableViewHolder<T>) viewHolder;
					if (viewHolder2.getUndoMode() != UndoableAdapter.UndoableViewHolder.UndoMode.NoUndo)
						adapter.startUndo(position, swipeDir);
				}

				@Override
				public void onChildDraw (Canvas c, RecyclerView recyclerView,
							   RecyclerView.ViewHolder viewHolder, float dX,
							   float dY, int actionState, boolean isCurrentlyActive)
				{

					View itemView = viewHolder.itemView;
					int itemHeight = itemView.getBottom () - itemView.getTop ();
					int left, right, top;

					// A holder whose adapter position is -1 is no longer bound to data, so nothing
					// is drawn for it.
					if (viewHolder.getAdapterPosition () == -1)
					{
						return;
					}

					if (!initialized)
					{
						initDrawables ();
					}
					//Undo form
					if (dX > 0)
					{
						// The background covers only the strip the row has uncovered. Example: a
						// row from 0 to 1080 swiped with dX -200 gets a background from 880 to
						// 1080.
						background.setBounds (
							itemView.getLeft (),
							itemView.getTop (),
							itemView.getLeft () + (int) dX,
							itemView.getBottom ());
					}
					else
					{
						background.setBounds (
							itemView.getRight () + (int) dX,
							itemView.getTop (),
							itemView.getRight (),
							itemView.getBottom ());
					}

					background.draw (c);

					//Delete form
					int intrinsicWidth = deleteIcon.getIntrinsicWidth ();
					int intrinsicHeight = deleteIcon.getIntrinsicHeight ();
					// The icon sits iconMargin from the edge the row moves away from and is
					// centred vertically in the row.
					left = itemView.getRight() - iconMargin - intrinsicWidth;
					right = itemView.getRight() - iconMargin;
					if (dX > 0)
					{
						left = itemView.getLeft () + iconMargin;
						right = left + intrinsicWidth;
					}
					top = itemView.getTop () + (itemHeight - intrinsicHeight) / 2;
					int bottom = top + intrinsicHeight;

					deleteIcon.setBounds (left, top, right, bottom);
					deleteIcon.draw (c);
					// Called after the background and icon are drawn, so the translated row is
					// painted over them.
					super.onChildDraw (c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
				}

				@Override
				public int getSwipeDirs (RecyclerView recyclerView,
							  RecyclerView.ViewHolder viewHolder)
				{
					int pos = viewHolder.getAdapterPosition ();
					// Returning 0 locks a row that is already waiting for undo, so it cannot be
					// swiped again.
					if (pos >= 0 && adapter.isPendingUndo (pos))
					{
						return 0;
					}
					return super.getSwipeDirs (recyclerView, viewHolder);
				}
			};

		if (itemTouchHelper != null)
		{
			// Detaches the previous helper so one list never has two swipe handlers.
			itemTouchHelper.attachToRecyclerView (null);
		}
		ItemTouchHelper mItemTouchHelper = new ItemTouchHelper (simpleItemTouchCallback);
		mItemTouchHelper.attachToRecyclerView (recyclerView);
		itemTouchHelper = mItemTouchHelper;
	}

	/**
	 * Replaces any earlier scroll listener, adds swipe handling and the gap decoration only when
	 * the listener allows undo, and always hands the listener, even null, to an existing adapter.
	 */
	private void bindSelectionListener (final RecyclerView recyclerView,
										final UndoableAdapter.ItemChangeListener<T> listener)
	{
		if (scrollListener != null && recyclerView != null)
		{
			recyclerView.removeOnScrollListener (scrollListener);
			scrollListener = null;
		}
		if (listener != null && recyclerView != null)
		{
			scrollListener = new RecyclerView.OnScrollListener ()
			{
				@Override
				public void onScrollStateChanged (RecyclerView select_recyclerView, int newState)
				{
					super.onScrollStateChanged (select_recyclerView, newState);
					if (newState == RecyclerView.SCROLL_STATE_IDLE &&
						layoutManager instanceof ScrollLinearLayoutManager)
					{
						// Positions are checked against the item list, so -1 or an index past its
						// end is reported as null instead of an item.
						listener.onSelectionChanged (
							items.size () >
							((ScrollLinearLayoutManager) layoutManager).findFirstVisibleItemPosition () &&
								((ScrollLinearLayoutManager) layoutManager)
									.findFirstVisibleItemPosition () >= 0
								? items.get (((ScrollLinearLayoutManager) layoutManager).findFirstVisibleItemPosition ())
								: null,
							items.size () > ((ScrollLinearLayoutManager) layoutManager).findLastVisibleItemPosition () &&
							((ScrollLinearLayoutManager) layoutManager).findLastVisibleItemPosition () >= 0
								? items.get (
									((ScrollLinearLayoutManager) layoutManager).findLastVisibleItemPosition ())
								: null);
					}
				}
			};

			recyclerView.addOnScrollListener (scrollListener);

			if (listener.canUndo())
			{
				attachSwipeHelper (listener);
				addHeaderDecoration ();
			}
		}

		if (adapter != null)
		{
			adapter.setListener (listener);
		}
	}

	public boolean isFixedSize ()
	{
		return hasFixedSize;
	}

	/**
	 * @param id Find view item with ID param
	 * @return true - view is visible, false invisible
	 */
	public boolean isItemVisible (long id)
	{
		if (recyclerView != null)
		{
			int pos = indexOfId (id);
			final LinearLayoutManager layoutManager =
				(LinearLayoutManager) recyclerView.getLayoutManager ();
			// Counts only fully visible rows; the cast requires a LinearLayoutManager.
			return pos >= layoutManager.findFirstCompletelyVisibleItemPosition () &&
				   pos <= layoutManager.findLastCompletelyVisibleItemPosition ();
		}
		return false;
	}

	public void notifyDataChanged ()
    {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
	public final void refreshItem (T item)
	{
		if (adapter != null && items != null && item != null) {
            // Finds the position with indexOf, which relies on the items' equals.
            adapter.notifyItemChanged(items.indexOf(item));
        }
	}

	public void scrollToId (long id)
	{
		if (recyclerView != null)
		{
			int position = indexOfId (id);
			recyclerView.scrollToPosition (position);
		}
		// Stored even with no view yet, so setupRecyclerView can scroll to this id once the list
		// is built.
		selectedId = id;
	}

    public void scrollToIdWithOffset (long id, int offset)
    {
        if (recyclerView != null)
        {
            int position = indexOfId (id);
            LinearLayoutManager layoutManager =
                ((LinearLayoutManager) recyclerView.getLayoutManager ());
            layoutManager.scrollToPositionWithOffset (position, offset);
        }
        selectedId = id;
    }

    public void setItems (ArrayList<T> items)
    {
        this.items = items;
        // A new list resets the selection to none before the adapter is updated.
        this.selectedId = 0;
        updateAdapter ();

        if (filterText != null)
        {
            applyFilter (filterText);
        }
    }

    public void setFixedSize (boolean isFixedSize)
	{
		// Stored for setupRecyclerView when there is no view yet.
		this.hasFixedSize = isFixedSize;
		if (recyclerView != null)
		{
			recyclerView.setHasFixedSize (isFixedSize);
		}
	}

	/**
	 * Set possibility to scroll by change layout manager flag in layout manager
	 * @param enableSmoothScrolling
	 */
	public void setSmoothScrolling (boolean enableSmoothScrolling)
	{
		this.smoothScrolling = enableSmoothScrolling;
		// Affects only a ScrollLinearLayoutManager; the stored flag is also read by
		// createLayoutManager later.
		if (layoutManager != null && layoutManager instanceof ScrollLinearLayoutManager)
		{
			((ScrollLinearLayoutManager) layoutManager).setScrollEnabled (smoothScrolling);
		}
	}

	public void setSelectionListener (UndoableAdapter.ItemChangeListener<T> listener)
	{
		this.selectionListener = listener;
		if (recyclerView != null)
		{
			bindSelectionListener (recyclerView, listener);
		}
	}

	/**
	 * Installs the layout manager before the adapter, then binds the listener; on the first pass
	 * the adapter is still null, so the listener reaches it through createAdapter instead.
	 */
	protected void setupRecyclerView (View view)
	{
		recyclerView = view.findViewById (getRecyclerViewId ());
		recyclerView.setHasFixedSize (isFixedSize());

		layoutManager = createLayoutManager();
		recyclerView.setLayoutManager (layoutManager);
		RecyclerView.ItemDecoration decoration = createItemDecoration ();
		if (decoration != null)
		{
			recyclerView.addItemDecoration (decoration);
		}

		if (selectionListener != null)
		{
			bindSelectionListener (recyclerView, selectionListener);
		}

		updateAdapter ();

		// Restores the scroll position set by scrollToId or scrollToIdWithOffset before the view
		// existed.
		if (selectedId > 0 && items != null)
		{
			recyclerView.scrollToPosition (indexOfId (selectedId));
		}
	}

	protected void updateAdapter ()
	{
		if (adapter == null)
		{
			adapter = createAdapter (items, selectionListener);
		}
		else
		{
			adapter.setItems (items);
		}

		if (recyclerView != null)
		{
			// Attaches the adapter only when the list does not already hold it; otherwise notifies
			// it so the new items are shown.
			if (recyclerView.getAdapter () != adapter)
			{
				recyclerView.setAdapter (adapter);
			}
			else
			{
				adapter.notifyDataSetChanged ();
			}
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater,
							  ViewGroup container,
							  Bundle savedInstanceState)
	{
		View view = inflater.inflate (getLayoutResId (), container, false);

		setupRecyclerView (view);

		return view;
	}

	@Override
	public void onDetach ()
	{
		super.onDetach ();
		// Clearing the adapter here means the next updateAdapter call creates a fresh one through
		// createAdapter.
		items = null;
		selectionListener = null;
		if (recyclerView != null)
		{
			recyclerView.setAdapter (null);
		}
		adapter = null;
	}

	public void applyFilter (String text)
	{
		this.filterText = text;
		if (adapter != null)
		{
			// The text is stored first, so it still applies to items set later even when there is
			// no adapter yet.
			adapter.getFilter ().filter (text);
		}
	}

    public ArrayList<T> getData()
    {
        return items;
    }

	/**
	 * The selected item is the first visible row; null when there are no items or that position
	 * lies outside the list.
	 */
	public T getSelectedItem ()
	{
		return ((items != null) ?
			getSelectedPosition () >= 0 && items.size () > getSelectedPosition () ?
				items.get (getSelectedPosition ()) : null : null);
	}

	public int getSelectedPosition ()
	{
		// Requires the view to exist, since recyclerView is read without a check.
		return ((LinearLayoutManager) recyclerView.getLayoutManager ()).findFirstVisibleItemPosition ();
	}

	protected abstract int getLayoutResId ();

	protected abstract int getRecyclerViewId ();

	/**
	 * Extra item decoration added to the list; none by default.
	 * @return
	 */
	protected RecyclerView.ItemDecoration createItemDecoration ()
	{
		return null;
	}

	protected RecyclerView.LayoutManager createLayoutManager ()
	{
		// Uses getActivity, so this must run while the fragment is attached.
		ScrollLinearLayoutManager manager =
			new ScrollLinearLayoutManager (getActivity ());
		manager.setScrollEnabled (smoothScrolling);
		return manager;
	}

	protected boolean isSmoothScrollingByDefault ()
	{
		return true;
	}

	protected abstract UndoableAdapter<T> createAdapter (ArrayList<T> items,
														 UndoableAdapter.ItemChangeListener<T> selectionListener);
}
