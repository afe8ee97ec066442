/*
 * Runs BTCarControlService against VehicleModule objects installed into the application. setUp
 * starts the server, installs one module with its address, UUID and key, logs in through BleLogin,
 * and fetches the Bluetooth data of 102 and 101. It then creates the service, hands it that list
 * when the service reports ready, and keeps advertising until the service connects. The listener's
 * callbacks append input states, trash frames and listed vehicles to thread-safe lists, which the
 * tests poll.
 */
package pl.cysavo.pda.android.shared.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import app.analytics.ApiEngine;
import app.contracts.SessionManager;
import pl.cysavo.pda.android.shared.data.BTCarControlServiceData;
import pl.cysavo.pda.android.shared.data.ObjInputStateData;
import stubs.device.VehicleModule;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.TestApp;

/** The car-control service ranges vehicle 102's beacon, connects and exchanges AES frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BTCarControlServiceTest {
    private FleetServer server;
    private ServiceController<BTCarControlService> controller;
    private VehicleModule module;
    /**
     * The callbacks may run on service threads while the test thread reads, so copy-on-write lists
     * let each side see a consistent snapshot.
     */
    private final CopyOnWriteArrayList<ObjInputStateData> states = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<String> trash = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ArrayList<BTCarControlServiceData>> listed = new CopyOnWriteArrayList<>();
    /**
     * Written by onServiceReady and read by the polling lambdas, so it is volatile.
     */
    private volatile BTCarControlService service;

    @Before
    public void setUp() {
        server = Fleet.start();
        module = new VehicleModule("C4:7F:51:00:01:02", "6e400001-b5a3-f393-e0a9-e50e24dc0102",
                "5be0d7a9c31f42e85be0d7a9c31f42e8").install(RuntimeEnvironment.getApplication());
        BleLogin.login();
        server.state().vehicle(101).Bt.CalibrationFactor = 0.98; // as 102's, so equal signals give equal distances
        final CopyOnWriteArrayList<BTCarControlServiceData> received = new CopyOnWriteArrayList<>();
        // Both objects are requested from the server; received collects the results in completion
        // order, which need not be 102 then 101.
        for (int objId : new int[]{102, 101})
            SessionManager.getBtData(objId, new ApiEngine.ResultCallback<BTCarControlServiceData>() {
                public void onSuccess(BTCarControlServiceData d) { received.add(d); }
                public void onFailure(int errorCode) { }
                public void onFinished() { }
            });
        assertTrue(Fleet.waitFor(() -> received.size() == 2));
        // The snapshot handed to the service holds exactly the two records gathered above.
        final ArrayList<BTCarControlServiceData> data = new ArrayList<>(received);

        controller = Robolectric.buildService(BTCarControlService.class).create();
        // The listener is registered after create; its onServiceReady keeps the service and feeds
        // it the data list before any beacon is advertised.
        BTCarControlService.setListener(new Listener() {
            @Override
            public void onServiceReady(BTCarControlService s) {
                service = s;
                s.onDataListChanged(data, null, false);
                s.setInputStateFlag(false);
            }
        });
        // The beacon is heard until the service has connected to the module.
        assertTrue(Fleet.waitFor(() -> {
            // One advertisement goes out per poll, about every 60 ms (50 ms idle plus 10 ms
            // sleep).
            module.advertise(-60);
            return service != null && service.connected.get();
        }));
    }

    @After
    public void tearDown() {
        // The service is destroyed before the server stops.
        controller.destroy();
        server.stop();
    }

    @Test
    public void connectsSendsEncryptedCommandShowsInputStateAndDropsForeignFrames() {
        // A one-element array lets the lambda store the callback's answer; it stays null until the
        // service reports.
        final Boolean[] result = new Boolean[1];
        service.executeCommand("CU", 7000, r -> result[0] = r);

        // The module records each command it received as a string; one must end in " CU".
        assertTrue(Fleet.waitFor(() -> module.commands.stream().anyMatch(c -> c.endsWith(" CU"))));
        // Waits for both an input-state callback and the command result.
        assertTrue(Fleet.waitFor(() -> !states.isEmpty() && result[0] != null));
        // The last state received reflects the newest update from the module.
        assertTrue(states.get(states.size() - 1).LocksOpen);
        assertFalse(states.get(states.size() - 1).IgnitionOff);
        assertEquals(Boolean.TRUE, result[0]);

        // A frame under another key decrypts to noise: the service counts it as trash and keeps the link.
        module.sendFrame("BS[010008000000]", "00112233445566778899aabbccddeeff");

        assertTrue(Fleet.waitFor(() -> !trash.isEmpty()));
        // The service's trashDetected flag is set as well as the onTrashData callback.
        assertTrue(service.trashDetected.get());
        assertTrue(service.connected.get());
    }

    /** A second vehicle heard as near as the connected one is listed beside it. */
    @Test
    public void vehiclesAtTheSameDistanceAreBothListed() {
        // A second module with its own address, UUID and key, advertised at the same strength as
        // the first.
        VehicleModule other = new VehicleModule("C4:7F:51:00:01:01", "6e400001-b5a3-f393-e0a9-e50e24dc0101",
                "a3f1c9e27b4d8f60a3f1c9e27b4d8f60").install(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 40; i++) { // the smoothed distances settle
            module.advertise(-60);
            other.advertise(-60);
        }
        // Lists recorded while the distances were settling are dropped, so only later updates are
        // checked.
        listed.clear();
        // Both modules keep advertising until at least ten state updates have been recorded.
        assertTrue(Fleet.waitFor(() -> {
            module.advertise(-60);
            other.advertise(-60);
            return listed.size() >= 10;
        }));
        // Each recorded list must hold exactly two entries for 101 and 102, so neither vehicle is
        // missing and neither is duplicated.
        for (ArrayList<BTCarControlServiceData> list : listed)
            assertEquals(2, list.stream().filter(d -> d.ObjId == 101 || d.ObjId == 102).count());
    }

    /**
     * Inner class, so the callbacks can write into the test's lists; onServiceReady is left to the
     * anonymous subclass in setUp.
     */
    private abstract class Listener implements BTCarControlService.BTCarControlListener {
        /**
         * Records the whole list delivered with every state update; the single item is ignored.
         */
        public void onStateUpdate(BTCarControlServiceData n, ArrayList<BTCarControlServiceData> l, boolean c) { listed.add(l); }
        public void onScanError(int errorCode) { }
        public void onBeaconsCleared() { }
        public void onTrashData(int objId, String data) { trash.add(data); }
        public void onBeaconsUpdated(ArrayList<String> uuids, ArrayList<Integer> unseen) { }
        public void onRawData(String text) { }
        public void onInputStateChanged(ObjInputStateData inputState) { states.add(inputState); }
        public void onDecryptedData(String hex) { }
        public void onBtStateChanged(boolean isOn) { }
        public void onHeadsetStateChanged(boolean isConnected) { }
        public void onNfcStateChanged(boolean isOn) { }
        public void onOperationStateChanged(String text) { }
        public void onConnectResult(int objId, boolean connected) { }
        public void onUnsolicitedData(String arg) { }
        public void onGattConnectionChanged(boolean connectionState) { }
        public void onGattConnectFailed() { }
    }
}
