/*
 * Starts the data sync services through the app's own launcher and checks what reaches
 * MonitorViewModel's LiveData and the repository. start() calls ServiceLauncher, takes the intent
 * that Robolectric recorded instead of running it, and builds and starts the service from that
 * intent; ChangeDataServiceTest reuses it. One test runs RecDataService and checks the online
 * state, the object count, the record age and a stored shipment id. The other raises the
 * alarm-loading setting and runs AlarmDataService, checking one event with its rule.
 */
package pl.cysavo.pda.android.shared.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.combo.repository.ComboRepository;
import app.contracts.MonitorViewModel;
import app.contracts.SessionLoginTest;
import app.prefs.LoginSettings;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtendedList;
import pl.cysavo.pda.android.shared.data.OnlineDataInfo;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventDataList;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The sync services, started as DataSyncActivity starts them, fill Room and the screens' LiveData. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DataServicesTest {
    /**
     * Created per test instance, so each test method has fresh server data.
     */
    private final FleetServer server = Fleet.start();
    private ServiceController<? extends Service> running;
    /**
     * Read at construction, before any test changes it, so stop() can put it back.
     */
    private final int loadAlarmFor = LoginSettings.Companion.getInstance().getLoadAlarmFor();

    @After
    public void stop() {
        // running is null when a test fails before start() returns.
        if (running != null)
            running.destroy();
        // Puts back the value read when the test instance was created.
        LoginSettings.Companion.getInstance().setLoadAlarmFor(loadAlarmFor);
        server.stop();
        LoginSettings.Companion.getInstance().setLoadAlarmFor(1); // the stored default: the setting outlives the test
    }

    /** Starts the service as DataSyncActivity.onResume does and lets the system run the intent it sent. */
    public static <S extends BaseDataService> ServiceController<S> start(Class<S> service, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLauncher.Companion.start(app, service, extras);
        // The launcher may post its work, so the main looper is idled until a started-service
        // intent is recorded.
        Fleet.waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        // Confirms that the launcher targeted the requested service class.
        assertEquals(service.getName(), intent.getComponent().getClassName());
        // Creates the service, then delivers one start with flags 0 and start id 1, as the system
        // would.
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void recDataServiceStoresLastRecordsAndMarksObjectStateOnline() throws Exception {
        assertEquals("OK", SessionLoginTest.login("admin", "demo123"));
        MonitorViewModel model = new MonitorViewModel();
        AtomicReference<OnlineDataInfo> state = new AtomicReference<>();
        AtomicReference<ClientObjDataExtendedList> objects = new AtomicReference<>();
        model.getObjState().observeForever(state::set);
        model.getObjects().observeForever(objects::set);
        Bundle extras = new Bundle();
        extras.putBoolean("LOAD_UNCONFIRMED_EVENTS_KEY", true);
        extras.putInt("MAX_DAYS_FOR_UNCONFIRMED_EVENTS_KEY", 7);
        running = start(RecDataService.class, extras);

        assertTrue(Fleet.waitFor(() -> state.get() != null && state.get().isOnline(40000)));
        // The polling waits for the list to hold all three objects of admin in the server's data.
        assertTrue(Fleet.waitFor(() -> objects.get() != null && objects.get().size() == 3));
        // The age is in milliseconds; 4 to 6 minutes means 240000 to 360000 ms, which leaves room
        // for the time the test takes.
        long age = System.currentTimeMillis() - objects.get().getObj(101).LastSampleRec.RecTime.getMillis();
        assertTrue(age > 4 * 60000 && age < 6 * 60000); // "now-5m" in the stand-in's data
        // The repository read runs on a background thread through Fleet.read, with a 10 s limit.
        assertEquals(4012, (int) Fleet.read(() -> ComboRepository.INSTANCE.getRecData().getRecForObj(101).ShipmentItemId));
    }

    @Test
    public void alarmDataServiceStoresEventsWithTheirRules() {
        assertEquals("OK", SessionLoginTest.login("admin", "demo123"));
        // Set before the service starts so that it loads alarms for 7; stop() restores the
        // setting.
        LoginSettings.Companion.getInstance().setLoadAlarmFor(7);
        MonitorViewModel model = new MonitorViewModel();
        AtomicReference<ClientSimpleEventDataList> events = new AtomicReference<>();
        AtomicReference<OnlineDataInfo> state = new AtomicReference<>();
        model.getEvents().observeForever(events::set);
        model.getEventInfo().observeForever(state::set);
        running = start(AlarmDataService.class, null);

        assertTrue(Fleet.waitFor(() -> state.get() != null && state.get().isOnline(30000)));
        // Events may arrive before their rule data is attached, so the wait requires dbEventData
        // as well as event 304.
        assertTrue(Fleet.waitFor(() -> events.get() != null && events.get().stream().anyMatch(e -> e.NewEventRecId == 304 && e.dbEventData != null)));
        ClientSimpleEventData event = events.get().stream().filter(e -> e.NewEventRecId == 304).findFirst().get();
        // Rule 204 and vehicle "WI 4521K" are what the server's data pairs with event 304.
        assertEquals(204, event.dbEventData.EventId);
        assertEquals("WI 4521K", event.ObjName);
    }
}
