package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ui.ids.ViewIds;
import pl.cysavo.pda.android.shared.data.RuleData;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

/** R3-R5: a vehicle's rules by type, the speed and area rule editors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RulesActivityTest {
    private FleetServer server;

    @Before
    public void setUp() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the rules of one vehicle with the intent RulesActivity.open builds. */
    private RulesActivity open(int objId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class).putExtra("OBJ_ID_BUNDLE_KEY", objId);
        RulesActivity activity = Robolectric.buildActivity(RulesActivity.class, intent).setup().get();
        assertTrue(Fleet.waitFor(() -> activity.getRectangleAreaRules() != null));
        return activity;
    }

    @Test
    public void showsTheVehiclesRulesByType() {
        // 102 has its own speed rule (201) and its group's speeding rule (204)
        RulesActivity activity = open(102);
        assertEquals(201, activity.getSpeedRules().get(0).getId());
        assertEquals(204, activity.getSpeedingRules().get(0).getId());
        assertEquals(0, activity.getRectangleAreaRules().size());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.speedingContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.areaContainer).getVisibility());
    }
}
