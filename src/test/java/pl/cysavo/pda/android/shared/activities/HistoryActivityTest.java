/*
 * Drives HistoryActivity under Robolectric against FleetServer. Both tests begin with
 * openYesterday, which logs in, launches vehicle 101's history through startForDate and waits
 * until the current pager page lists seven track rows. The first test goes from the day page
 * through the route, the sliding panel, a trip's trace, an event and a record, then back and on to
 * the next day. The second fires each toolbar menu item, the round context button, the map image
 * share and the date change. currentPage locates the pager's visible fragment, and findMap and tap
 * let a test hit the map at a geographic point.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.contracts.SessionManager;
import pl.cysavo.pda.android.shared.fragments.HistoryMultiTrackDetailsFragment;
import pl.cysavo.pda.android.shared.fragments.TrackDetailsSimpleFragment;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.cysavo.pda.android.online.R;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HistoryActivityTest {
    /**
     * These fields are set by openYesterday, so every test must call it before using them.
     */
    private FleetServer server;
    private HistoryActivity history;
    /**
     * Assigned inside the wait in openYesterday, so it holds the track list of the page that was
     * current when the wait succeeded.
     */
    private RecyclerView tracks;

    @After
    public void stop() {
        server.stop();
    }

    /** Opens vehicle 101's history for yesterday (three trips in the stand-in) with its neighbours as the main screen does, and waits for its tracks. */
    private void openYesterday() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        // Only year, month and day of this value are passed on, so its time of day has no effect.
        DateTime day = DateTime.now().minusDays(1);
        Activity host = Robolectric.setupActivity(Activity.class);
        HistoryActivity.startForDate(host, SessionManager.getInstance().getObj(101), day.getYear(), day.getMonthOfYear(), day.getDayOfMonth(),
                null, -1L, 2, true, true, true, true, true, true, false);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // Seven rows are the four stops and three trips of the day; the assignment inside the
        // lambda keeps the found list for the tests.
        assertTrue(Fleet.waitFor(() -> currentPage() != null && (tracks = currentPage().findViewById(R.id.recyclerViewId)) != null && tracks.getChildCount() == 7));
    }

    private View currentPage() {
        ViewPager pager = history.findViewById(R.id.historyPager);
        // The tag has the android:switcher:<pager id>:<position> form that FragmentPagerAdapter
        // gives its pages, so the visible page is found without a reference to the adapter.
        androidx.fragment.app.Fragment page = history.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.historyPager + ":" + pager.getCurrentItem());
        // Null while the page fragment isn't added yet, which the wait in openYesterday treats as
        // not ready.
        return page != null ? page.getView() : null;
    }

    /**
     * Depth-first search of the view tree; it returns the first MapView met, or null if there is
     * none.
     */
    private static MapView findMap(View v) {
        if (v instanceof MapView)
            return (MapView) v;
        // The instanceof test in the loop condition ends the loop at once for views that aren't
        // groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MapView map = findMap(((ViewGroup) v).getChildAt(i));
            if (map != null)
                return map;
        }
        return null;
    }

    /** A user's tap at a point (micro-degrees) of the map: drawn once (marker hit areas), then touched. */
    private static void tap(MapView map, double lat, double lon) {
        // Bitmap.createBitmap rejects a zero width or height, so the map must already be laid out
        // before tap is called.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        // Dividing by 1e6 turns micro-degrees into degrees, for example 52231900 becomes 52.2319.
        Point px = map.getProjection().toPixels(new GeoPoint(lat / 1e6, lon / 1e6), null);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same pixel 50 ms apart read as a tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px.x, px.y, 0));
    }

    @Test
    public void dayShowsItsTracksSummaryAndRouteAndATrackOpensItsTrace() {
        openYesterday();
        // the day page (card, summary, histogram, track list: stop, trip, stop, trip, stop, trip, stop)
        View page = currentPage();
        assertEquals("21.3 km", ((TextView) page.findViewById(R.id.summaryDistance)).getText().toString());
        assertEquals("1 h 25 min", ((TextView) page.findViewById(R.id.summaryTime)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.histogramChart).getVisibility());
        // Row 1 is the first trip, because row 0 is the day's opening stop.
        assertEquals("6.8 km (25 min)", ((TextView) tracks.getChildAt(1).findViewById(R.id.distanceText)).getText().toString());
        // the route: one line a trip
        MapView map = findMap(history.getWindow().getDecorView());
        // Three polylines, one for each trip; the filter ignores markers and other overlays.
        assertTrue(Fleet.waitFor(() -> map.getOverlays().stream().filter(o -> o instanceof Polyline).count() == 3));
        // pulling the panel up hands its scrolling to the day page
        SlidingUpPanelLayout panel = history.findViewById(R.id.slidingPanel);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The wait keeps calling computeScroll until the panel settles in EXPANDED.
        assertTrue(Fleet.waitFor(() -> {
            panel.computeScroll(); // the slide runs on drawing
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
        }));

        // the first trip opens its trace, with the stand-in's event of that trip
        tracks.getChildAt(1).performClick();
        Toolbar toolbar = history.findViewById(R.id.toolbar);
        // The toolbar title ends with the lower-cased screen name, so the check compares suffixes.
        String traceTitle = history.getString(R.string.titleTrace).toLowerCase();
        assertTrue(Fleet.waitFor(() -> toolbar.getTitle().toString().endsWith(traceTitle)));
        View trace = history.findViewById(R.id.historyTrackDetails);
        assertEquals(View.VISIBLE, trace.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.historyPager).getVisibility());
        // The trace pane holds a multi-track fragment whose current page is the clicked trip,
        // hence the same distance text as the row.
        View tracePage = ((HistoryMultiTrackDetailsFragment) history.getSupportFragmentManager().findFragmentById(R.id.historyTrackDetails)).getCurrentPage().getView();
        assertEquals("6.8 km (25 min)", ((TextView) tracePage.findViewById(R.id.distanceText)).getText().toString());
        RecyclerView events = tracePage.findViewById(R.id.alarm_list);
        assertTrue(Fleet.waitFor(() -> events.getChildCount() == 1));
        // the simple track card (nothing in the app hosts it yet) shows the same trip
        TrackDetailsSimpleFragment card = new TrackDetailsSimpleFragment();
        // getTrack returns the trip open in the trace, so the standalone card is given the same
        // data.
        card.setData(history.getTrack());
        FragmentActivity cardHost = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the card synchronously, so its view exists on the next line.
        cardHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        assertEquals("6.8 km (25 min)", ((TextView) card.getView().findViewById(R.id.distanceText)).getText().toString());

        // a tap on the trip's event on the map opens the event
        tap(map, history.getTrack().eventsAndExceeds.get(0).Lat, history.getTrack().eventsAndExceeds.get(0).Lon);
        String eventsTitle = history.getString(R.string.titleEvents).toLowerCase();
        assertTrue(Fleet.waitFor(() -> toolbar.getTitle().toString().endsWith(eventsTitle)));
        assertEquals(View.VISIBLE, history.findViewById(R.id.historyAlarmDetails).getVisibility());
        // zoomed in, the trip's records show; a tap on one opens the record
        ClientRecData rec = history.getTrack().recs.get(6);
        // Centring on the record before zooming keeps its marker on screen at zoom 16.
        map.getController().setCenter(new GeoPoint(rec.Lat / 1e6, rec.Lon / 1e6));
        map.getController().setZoom(16.0);
        // Advances the main looper by a second so the centre and zoom changes are applied before
        // the tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(map, rec.Lat, rec.Lon);
        String recsTitle = history.getString(R.string.titleRecs).toLowerCase();
        assertTrue(Fleet.waitFor(() -> toolbar.getTitle().toString().endsWith(recsTitle)));
        assertEquals(View.VISIBLE, history.findViewById(R.id.historyRecDetails).getVisibility());

        // Back: record, trace, then the day
        history.onBackPressed();
        history.onBackPressed();
        ViewPager pager = history.findViewById(R.id.historyPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // the next day, today, shows its trip; every day asked for around it (days after today too) loaded
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertTrue(Fleet.waitFor(() -> "7.2 km".equals(((TextView) currentPage().findViewById(R.id.summaryDistance)).getText().toString())));
        // No toast text means no error was shown while the surrounding days were fetched.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuItemsOpenTheirScreensAndTheMapIsSharedAsAnImage() {
        openYesterday();
        Toolbar toolbar = history.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        // items and screens are parallel arrays: the item at i must start the screen at i.
        int[] items = {R.id.menuChart, R.id.menuSummary, R.id.menuReport, R.id.menuDrivingStyle};
        Class<?>[] screens = {ChartActivity.class, SummaryActivity.class, ReportActivity.class, DrivingStyleActivity.class};
        for (int i = 0; i < items.length; i++) {
            toolbar.showOverflowMenu(); // opening the overflow prepares the menu (the chart needs the loaded day)
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // performIdentifierAction returns true only when the menu found and ran the item.
            assertTrue(menu.performIdentifierAction(items[i], 0));
            // getNextStartedActivity also removes the intent from the queue, so each pass sees
            // only its own launch.
            assertEquals(screens[i].getName(), Shadows.shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        }

        // the round button over the map opens the same menu, and its Chart opens the chart
        history.findViewById(R.id.contextMenuButton).performClick();
        // The button shows the menu as an AlertDialog list of MenuItem objects, so the Chart entry
        // is found by id rather than by position.
        android.widget.ListView contextItems = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < contextItems.getCount(); i++)
            if (((MenuItem) contextItems.getItemAtPosition(i)).getItemId() == R.id.menuChart)
                Shadows.shadowOf(contextItems).performItemClick(i);
        assertEquals(ChartActivity.class.getName(), Shadows.shadowOf(history).getNextStartedActivity().getComponent().getClassName());

        // the map with the panel is saved as an image and offered for sharing
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(menu.performIdentifierAction(R.id.menuSaveMap, 0));
        Intent chooser = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and the image Uri sits in that inner
        // intent's EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is a content Uri under the app's FileProvider authority, not a raw file path.
        assertEquals("pl.cysavo.pda.android.online.fileprovider", image.getAuthority());
        File[] saved = history.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file in the app's external Pictures directory, and the next line requires it
        // to be non-empty.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // the date opens the agenda in place of the history
        assertTrue(menu.performIdentifierAction(R.id.menuChangeDate, 0));
        assertEquals(HistoryAgendaActivity.class.getName(), Shadows.shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        // The history finishes itself after starting the agenda.
        assertTrue(history.isFinishing());
    }
}
