/*
 * Abstract fragment that ties a month calendar view to a list data source of items. Selecting an
 * item reports its date and may page the calendar; tapping a day or changing month is reported
 * through a CalendarListener. onCreateView looks up the optional calendar and container views by
 * ids the subclass supplies. It then creates the data source, hooks its selection events and
 * builds a gesture detector that sends vertical drags and fast flings to subclass hooks. Every
 * callback goes through the same listener field, so setListener must run before the user or the
 * data source can trigger one.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;

import app.driving.list.UndoableAdapter.ItemChangeListener;
import app.driving.list.UndoableAdapter.UndoableViewHolder;
import app.filter.Matchable;

public abstract  class CalendarFragment<T extends Matchable> extends Fragment {

    protected View rootView;
    protected com.github.sundeepk.compactcalendarview.CompactCalendarView calendarView;
    protected LinearLayout container;

    protected Date lastSwipeTime = new Date();
    protected CalendarListener<T> listener;
    private ListBaseFragment<T> dataSource;
    /**
     * Built in setupGestures; the calendar's touch listener feeds it every event, so it must exist
     * before the first touch arrives.
     */
    protected GestureDetector gestureDetector;

  private void setupCalendarListener() {
    calendarView.setListener(new com.github.sundeepk.compactcalendarview.CompactCalendarView.CompactCalendarViewListener() {
      @Override
      public void onDayClick(Date date) {
        listener.onDateSelected(new org.joda.time.DateTime(date));
      }

      @Override
      public void onMonthScroll(Date firstDayOfMonth) {
        listener.onMonthChanged();
      }
    });
  }

    private void setupGestures() {
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // Returning true from onDown lets the detector keep tracking the press, so it can
                // later report the scroll or fling.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // v1 is the distance moved since the last scroll callback, positive when the
                // finger moves up; negating it makes downward drags positive, so a 12.7 px drag
                // down gives v1 = -12.7 and onVerticalScroll(12), the cast dropping the fraction.
                onVerticalScroll((int)-v1);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // Fling velocity is in pixels per second and negative when moving up, so only
                // flings faster than 2000 px/s in either direction count as swipes; slower flings
                // do nothing.
                if (v1 < -2000)
                    onSwipeUp();
                else if (v1 > 2000)
                    onSwipeDown();

                return false;
            }
        });

        // Called after gestureDetector is assigned, because the touch listener reads that field on
        // every event; without a calendar view no listener is attached.
        attachTouchListener();

        // CHANGING also animates children whose bounds change, not only ones added or removed; it
        // only takes effect when the layout already gives the container a LayoutTransition.
        if (container != null && container.getLayoutTransition() != null) {
            container.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }
    }

    protected abstract void onSwipeUp();
    protected abstract void onSwipeDown();
    /**
     * Does nothing by default; receives the drag step in whole pixels, positive when the finger
     * moves down.
     */
    protected void onVerticalScroll(int val) {}
    /**
     * An id of 0 or less tells onCreateView that the layout lacks this view, so the matching field
     * stays null.
     */
    protected abstract int getCalendarViewId();
    protected abstract int getContainerId();
    /**
     * Checked on each selection change; when false, selections neither reach the listener nor page
     * the calendar.
     */
    protected abstract Boolean isSelectionEnabled();

    // Pages the calendar month by month until it shows the month of the given date
    private void scrollToDate(org.joda.time.DateTime date) {
        org.joda.time.DateTime cd = new org.joda.time.DateTime(calendarView.getFirstDayOfCurrentMonth());

        while (!isSameMonth(cd, date)) {
            // An earlier shown month means the target lies ahead, so the calendar moves right.
            // Starting two months before the target, it pages right twice and rechecks the month
            // after each step.
            if (calendarView.getFirstDayOfCurrentMonth().getTime() < date.toDate().getTime()) {
                calendarView.scrollRight();
            } else
                calendarView.scrollLeft();

            cd = new org.joda.time.DateTime(calendarView.getFirstDayOfCurrentMonth());
        }
    }

    private void attachDataListener() {
        dataSource.setSelectionListener(new ItemChangeListener<T>() {
            @Override
            public void onItemRemoved(UndoableViewHolder<T> viewHolder, T item, int position) {
            }

            @Override
            public void onSelectionChanged(T item, T old) {
                // Needs the listener set and, for paging, a calendar view.
                if (isSelectionEnabled() && item != null) {
                    listener.onDateSelected(getDate(item));

                    // Pages only when neither the new item nor the previous one is in the shown
                    // month, so moving away from a visible selection leaves the view in place; a
                    // null date counts as outside.
                    if (!isSameMonth(getDate(item), new org.joda.time.DateTime(calendarView.getFirstDayOfCurrentMonth())))
                        if (!isSameMonth(getDate(old), new org.joda.time.DateTime(calendarView.getFirstDayOfCurrentMonth())))
                            scrollToDate(getDate(item));
                }
            }

            @Override
            public void onItemAction(UndoableViewHolder<T> viewHolder, T item, int position) {
            }

            @Override
            public void onItemReplaced(UndoableViewHolder<T> viewHolder, T item, T previous) {
                // A replaced item is passed on as a range change, new item first and then the one
                // it replaced.
                listener.onRangeChanged(item, previous);
            }

            @Override
            public boolean canUndo() {
                return false;
            }

        });
    }

    public void setListener(CalendarListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Maps an item to its day; refreshDays uses it to place events, and selection handling uses it
     * to pick the date and month.
     */
    protected abstract org.joda.time.DateTime getDate(T day);

    public void setMultiSelectEnabled(boolean isMultiSelectEnabled) {
        // Passes the flag on as the data source's smooth-scrolling setting; dataSource is only
        // assigned in onCreateView, so this must be called after it.
        dataSource.setSmoothScrolling(isMultiSelectEnabled);
    }

    protected abstract ListBaseFragment<T> createDataSource();

    protected abstract int getLayoutId();

    public void refreshDays(ArrayList<T> selected) {
        for (T day : selected) {
            if (calendarView != null) {
                // Clears the day's existing events before adding the new model, so refreshing the
                // same day repeatedly leaves one event, not a growing pile.
                calendarView.removeEvents(getDate(day).toDate());
                    calendarView.addEvent(listener.toItemModel(day), false);
            }
        }
        // Redraws once after all days are replaced rather than once per day.
        if (calendarView != null)
         calendarView.invalidate();
    }

    protected void attachTouchListener() {
        if (calendarView != null)
        calendarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        // The layout is inflated without attaching it to the parent, and the framework attaches
        // the returned view itself.
        this.container = getContainerId() > 0 ? (LinearLayout)this.rootView.findViewById(this.getContainerId()) : null;
        this.calendarView = getCalendarViewId() > 0 ? (com.github.sundeepk.compactcalendarview.CompactCalendarView)this.rootView.findViewById(getCalendarViewId()) : null;

        if (calendarView != null)
            setupCalendarListener();

        // The data source must exist before attachDataListener registers on it, and setupGestures
        // must come after the view lookups because it reads calendarView and container.
        dataSource = createDataSource();

        attachDataListener();

        setupGestures();

        return this.rootView;
    }

    protected boolean isSameMonth(org.joda.time.DateTime one, org.joda.time.DateTime two) {
        // Month and year must both match, so the same month in different years gives false; a null
        // on either side also gives false.
        return one != null && two != null && one.getMonthOfYear() == two.getMonthOfYear() && one.getYear() == two.getYear();
    }

    public final void selectItem(T item) {
        // Both selection methods delegate to the data source and so require onCreateView to have
        // run first.
        dataSource.refreshItem(item);
    }

    public void selectItems(ArrayList<T> items) {
        dataSource.setItems(items);
    }

    public interface CalendarListener<T> {
        void onDateSelected(final org.joda.time.DateTime date);
        void onMonthChanged();
        void onRangeChanged(T item, T old);
        void onSelectionCleared();
        /**
         * Builds the calendar event drawn for an item; refreshDays calls it once for each day it
         * redraws.
         */
        com.github.sundeepk.compactcalendarview.domain.Event toItemModel(T item);
        default void onCalendarExpanded() {}
        default void onCalendarCollapsed() {}
    }
}
