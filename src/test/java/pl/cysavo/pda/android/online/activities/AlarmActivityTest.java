package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.driving.list.UndoableAdapter;
import app.prefs.LoginSettings;
import app.ui.ids.ViewIds;
import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.online.fragments.AlarmMapFragment;
import pl.cysavo.pda.android.shared.activities.HistoryActivity;
import pl.cysavo.pda.android.shared.fragments.SimpleEventListFragment;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import stubs.server.FleetServer;
import stubs.server.Model;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

/** The alarms screen with its list and map, the map shown from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h740dp")
public class AlarmActivityTest {
    private FleetServer server;
    private int mapType, days;
    private final List<ServiceController<?>> services = new ArrayList<>();
    private ActivityController<AlarmActivity> screen;

    @Before
    public void setUp() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        mapType = LoginSettings.Companion.getInstance().getMapType();
        days = LoginSettings.Companion.getInstance().getLoadAlarmFor();
        LoginSettings.Companion.getInstance().setMapType(0); // OpenStreetMap
        LoginSettings.Companion.getInstance().setLoadAlarmFor(3);
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services)
            service.destroy();
        LoginSettings.Companion.getInstance().setMapType(mapType);
        LoginSettings.Companion.getInstance().setLoadAlarmFor(days);
        server.stop();
    }

    /** Opens the alarms with the intent AlarmActivity.start builds (as the main screen does). */
    private AlarmActivity open(int objId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlarmActivity.start(caller, false, objId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        screen = Robolectric.buildActivity(AlarmActivity.class, intent);
        screen.setup();
        // the system runs the sync services that the screen starts once in the foreground
        assertTrue(Fleet.waitFor(() -> {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null)
                services.add(Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1));
            return services.size() == 2;
        }));
        return screen.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The alarm list's rows (the fragment's root carries the fragment's id, so look inside it). */
    private RecyclerView list(AlarmActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.alarm_list).getView()
                .findViewById(R.id.alarm_progress).findViewById(ViewIds.alarm_list);
    }

    /** The map screen inside the alarms. */
    private MapView map(AlarmActivity activity) {
        AlarmMapFragment fragment = (AlarmMapFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.map);
        MapView mapView = (MapView) ((ViewGroup) fragment.getView().findViewById(R.id.mapFragmentContainer)).getChildAt(0);
        mapView.setUseDataConnection(false);
        return mapView;
    }

    /** A user's tap on the map at a place of the stand-in. */
    private static void tap(MapView mapView, Model.Place place) {
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        Point px = mapView.getProjection().toPixels(new GeoPoint(place.Lat, place.Lon), null);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px.x, px.y, 0));
    }

    /** The stand-in's events listed newest first and as markers on osmdroid, the camera fits them, a tap on a marker confirms its event. */
    @Test
    public void eventsListedAndOnTheMapATapOnAMarkerConfirmsIt() {
        AlarmActivity activity = open(-1);
        RecyclerView list = list(activity);
        assertTrue(Fleet.waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0));
        assertEquals(304L, ((ClientSimpleEventData) ((UndoableAdapter.UndoableViewHolder<?>) list.getChildViewHolder(list.getChildAt(0))).getItem()).NewEventRecId);
        TextView count = activity.findViewById(R.id.unconfirmed_count);
        assertEquals("3", count.getText().toString());

        MapView mapView = map(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the camera's move and the delayed redraw
        // the camera spans the events from Chrzanów in the south to Sopot in the north; osmdroid draws the markers in view
        BoundingBox box = mapView.getBoundingBox();
        assertEquals(server.state().place("A4 Chrzanów").Lat, box.getLatSouth(), 0.1);
        assertEquals(server.state().place("Sopot").Lat, box.getLatNorth(), 0.1);
        int markers = 0;
        for (Overlay overlay : mapView.getOverlays())
            markers += overlay instanceof Marker ? 1 : 0;
        assertEquals(3, markers);

        tap(mapView, server.state().place("Sopot")); // event 303, unconfirmed
        assertTrue(Fleet.waitFor(() -> server.state().event(303).IsChecked && "2".equals(count.getText().toString())));
    }

    /** The card of the event chosen under the map shows its area rule on the map, opens the rules of the event's vehicle and the event's day in the history. */
    @Test
    public void eventCardShowsTheAreaAndOpensTheVehiclesRulesAndHistory() {
        AlarmActivity activity = open(-1);
        AlarmMapFragment mapScreen = (AlarmMapFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.map);
        SimpleEventListFragment cards = (SimpleEventListFragment) mapScreen.getChildFragmentManager().findFragmentById(R.id.listContainerId);
        assertTrue(Fleet.waitFor(() -> cards.getCurrentPage() != null && cards.getCurrentPage().getView() != null));
        ((ViewPager) cards.getView().findViewById(R.id.view_pager)).setCurrentItem(2); // the user swipes to 302, in 101's area rule 202
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MapView mapView = map(activity);
        assertTrue(mapView.getOverlays().stream().anyMatch(overlay -> overlay instanceof Polygon));
        assertEquals(server.state().place("Warszawa Centrum").Lat, mapView.getMapCenter().getLatitude(), 0.1);
        View card = cards.getCurrentPage().getView();

        card.findViewById(R.id.m).performClick();
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(Fleet.waitFor(() -> rules.getRectangleAreaRules() != null));
        assertEquals(204, rules.getSpeedingRules().get(0).getId()); // 101's group rule; 102's own speed rule 201 is not there
        assertEquals(0, rules.getSpeedRules().size());

        card.findViewById(R.id.t).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(302L, history.getLongExtra("SHOW_ITEM_ID", 0));
        assertEquals(server.state().event(302).StartTime.atZone(server.state().getZone()).toLocalDate().toString(),
                history.getSerializableExtra("START_HISTORY_BUNDLE_KEY").toString().substring(0, 10));
    }

    /** The user presses the device's back key. */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Unconfirmed only, a search narrows the map's events, leaving confirms all on the stand-in. */
    @Test
    public void sortSearchAndLeavingConfirmsAll() {
        AlarmActivity activity = open(-1);
        RecyclerView list = list(activity);
        assertTrue(Fleet.waitFor(() -> list.getAdapter().getItemCount() == 4));
        activity.findViewById(R.id.sort_button).performClick();
        assertEquals(3, list.getAdapter().getItemCount()); // 302 is confirmed

        AlarmMapFragment mapScreen = (AlarmMapFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.map);
        SimpleEventListFragment cards = (SimpleEventListFragment) mapScreen.getChildFragmentManager().findFragmentById(R.id.listContainerId);
        activity.findViewById(R.id.searchButton).performClick();
        ((EditText) activity.findViewById(R.id.searchInput)).setText("postój"); // 303's rule
        assertEquals(View.GONE, activity.findViewById(R.id.list_container).getVisibility());
        assertEquals(1, cards.getData().size());
        assertEquals(303L, cards.getData().get(0).NewEventRecId);
        assertEquals(1, map(activity).getOverlays().stream().filter(overlay -> overlay instanceof Marker).count());

        back(activity); // clears the query
        assertTrue(server.state().getEvents().stream().anyMatch(e -> !e.IsChecked));
        back(activity);
        assertTrue(activity.isFinishing());
        assertTrue(Fleet.waitFor(() -> server.state().getEvents().stream().allMatch(e -> e.IsChecked)));
    }
}
