/*
 * Drives one vehicle's rules screen and its speed and area editors against the FleetServer, logged
 * in as the demo admin before each test. open() builds RulesActivity from the intent
 * RulesActivity.open queues, and editor() builds the editor that the rules screen then starts for
 * a result. closed() pauses and stops the rules screen, hands it the editor's result code, then
 * restarts it, so the result arrives while the screen is stopped. row() finds a speed rule's row
 * by id, and swipe() reports a left swipe through the list's ItemTouchHelper callback. Each test
 * compares the screen's lists with the rules the server holds.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.driving.list.UndoableAdapter;
import app.prefs.LoginSettings;
import app.ui.ids.ViewIds;
import pl.cysavo.pda.android.shared.data.RuleData;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

/** A vehicle's rules by type, the speed and area rule editors. */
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

    /**
     * Set by open() and kept so that closed() can cycle the same screen's lifecycle.
     */
    private ActivityController<RulesActivity> screen;

    /** Opens the rules of one vehicle with the intent RulesActivity.open builds (as the alarm map's row does). */
    private RulesActivity open(int objId) {
        // A plain Activity acts as the caller, so the intent comes exactly as RulesActivity.open
        // builds it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        RulesActivity.open(caller, objId, null, null);
        // The rules screen is started for a result, so the intent is taken from the for-result
        // queue.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(RulesActivity.class, intent);
        RulesActivity activity = screen.setup().get();
        // The area rules list being set is taken as the sign that the vehicle's rules have loaded.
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
        // A rule type that has rules shows its container, and a type with none hides it, as the
        // empty area list does here.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.speedingContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.areaContainer).getVisibility());
    }

    /** Builds the editor the rules screen started, as Android would. */
    private <T extends BaseRuleActivity> T editor(RulesActivity rules, Class<T> type) {
        // peek waits without consuming, so the following get still receives the intent.
        assertTrue(Fleet.waitFor(() -> shadowOf(rules).peekNextStartedActivityForResult() != null));
        Intent intent = shadowOf(rules).getNextStartedActivityForResult().intent;
        T editor = Robolectric.buildActivity(type, intent).setup().get();
        // The editor is usable only once it has loaded its rule and added its fragment container.
        assertTrue(Fleet.waitFor(() -> editor.getRule() != null && editor.findViewById(ViewIds.fragmentContainerId) != null));
        return editor;
    }

    /** Waits for the editor to close and hands its result to the rules screen. */
    private void closed(RulesActivity rules, BaseRuleActivity editor) {
        // The editor finishes itself after a successful save, and waiting here makes its result
        // code final before it is passed on.
        assertTrue(Fleet.waitFor(editor::isFinishing));
        screen.pause().stop();
        // Only the request intent and the result code are forwarded; the data intent is null.
        shadowOf(rules).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
        // Brings the screen back to resumed so its lists and rows can be read again.
        screen.restart().start().resume();
    }

    /** The row of one rule in the speed rules' list. */
    private RecyclerView.ViewHolder row(RulesActivity rules, long id) {
        RecyclerView list = rules.getSupportFragmentManager().findFragmentById(ViewIds.speedFragment).getView().findViewById(ViewIds.emptyRotaRecycler);
        // Waits until every speed rule has a laid-out row, so the search below can see them all.
        Fleet.waitFor(() -> list.getAdapter().getItemCount() == rules.getSpeedRules().size() && list.getChildCount() == list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Each holder is an UndoableViewHolder whose item is the RuleData it shows, and rows
            // are matched by rule id.
            if (((RuleData) ((UndoableAdapter.UndoableViewHolder) holder).getItem()).getId() == id)
                return holder;
        }
        // Null when no laid-out row has that id.
        return null;
    }

    /** Swipes a row away as the list's ItemTouchHelper reports it. */
    private void swipe(RecyclerView.ViewHolder holder) throws Exception {
        // The holder's parent is the list, which owns the ItemTouchHelper decoration.
        RecyclerView list = (RecyclerView) holder.itemView.getParent();
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper)
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onSwiped(holder, ItemTouchHelper.LEFT);
    }

    @Test
    public void speedRuleIsSavedEditedGuardedAndDeleted() throws Exception {
        RulesActivity rules = open(102);
        // The server's rule count before the add, used to prove that exactly one rule is created.
        int before = server.state().getRules().size();
        rules.findViewById(ViewIds.fabButton).performClick();
        rules.findViewById(ViewIds.menuSpeed).performClick();
        SpeedActivity editor = editor(rules, SpeedActivity.class);
        EditText speed = editor.findViewById(ViewIds.speedRuleInput);
        speed.setText("300");
        // The field clamps as the text is set: 300 becomes 250.
        assertEquals("250", speed.getText().toString()); // above the limit: clamped
        speed.setText("80");
        editor.getSaveButton().performClick();
        closed(rules, editor);
        // Vehicle 102 had one speed rule, 201, so the new rule is second and its id is read from
        // index 1.
        assertEquals(2, rules.getSpeedRules().size());
        long id = rules.getSpeedRules().get(1).getId();
        assertEquals(before + 1, server.state().getRules().size());
        assertEquals(80, server.state().rule((int) id).EventSpeed);

        // Tapping the row opens the editor for that rule, which editor() picks up the same way.
        row(rules, id).itemView.performClick();
        SpeedActivity edit = editor(rules, SpeedActivity.class);
        EditText speed2 = edit.findViewById(ViewIds.speedRuleInput);
        speed2.setText("6");
        // A digit followed by an empty field leaves no value, so saving keeps the editor open and
        // the server keeps 80.
        speed2.setText(""); // emptied after a digit: the save is refused
        edit.getSaveButton().performClick();
        assertFalse(edit.isFinishing());
        assertEquals(80, server.state().rule((int) id).EventSpeed);
        speed2.setText("60");
        edit.getSaveButton().performClick();
        // The edit updates the stored rule in place; the next line shows that no rule was added.
        assertTrue(Fleet.waitFor(() -> server.state().rule((int) id).EventSpeed == 60));
        assertEquals(before + 1, server.state().getRules().size());
        speed2.setText("70");
        // A changed value that has not been saved makes back ask for confirmation instead of
        // closing.
        edit.onBackPressed(); // unsaved: asks first
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());

        // A swipe first puts an undo row in the rule's place; tapping undo before the removal time
        // keeps the rule, so after 5 s both the list and the server still have it.
        swipe(row(rules, id));
        row(rules, id).itemView.findViewById(res.ids.ViewIds.undoButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the removal's 4 s
        assertEquals(2, rules.getSpeedRules().size());
        assertNotNull(server.state().rule((int) id));
        // A second swipe without undo lets the removal run: the server deletes the rule and one
        // speed rule is left.
        swipe(row(rules, id));
        assertTrue(Fleet.waitFor(() -> server.state().rule((int) id) == null));
        assertEquals(1, rules.getSpeedRules().size());
    }

    @Test
    public void aRefusedSaveKeepsTheEditorOpenForAnotherTry() {
        // Logging in again replaces setUp's admin session with a user who lacks the rules right.
        assertTrue(LoggedIn.as("demo", "kierowca", "jazda2024")); // no right to rules
        RulesActivity rules = open(102);
        int before = server.state().getRules().size();
        rules.findViewById(ViewIds.fabButton).performClick();
        rules.findViewById(ViewIds.menuSpeed).performClick();
        SpeedActivity editor = editor(rules, SpeedActivity.class);
        View input = editor.findViewById(ViewIds.speedRuleInput);
        editor.getSaveButton().performClick();
        // The input is disabled while the save is pending and enabled again once the refusal
        // returns, with the save button shown and the editor still open.
        assertFalse(input.isEnabled()); // while saving
        assertTrue(Fleet.waitFor(input::isEnabled));
        assertEquals(View.VISIBLE, editor.getSaveButton().getVisibility());
        assertFalse(editor.isFinishing());
        assertEquals(before, server.state().getRules().size());
    }

    @Test
    public void areaRuleSizedOnTheMapSavesItsCentreAndRanges() {
        LoginSettings settings = LoginSettings.Companion.getInstance();
        // The current map type is saved here and restored in finally, so the change does not carry
        // into later tests.
        int mapType = settings.getMapType();
        settings.setMapType(0); // OpenStreetMap, as chosen in the options
        try {
            RulesActivity rules = open(101);
            rules.findViewById(ViewIds.fabButton).performClick();
            rules.findViewById(ViewIds.menuArea).performClick();
            AreaActivity editor = editor(rules, AreaActivity.class);
            SeekBar width = editor.findViewById(ViewIds.areaWidthSeekBar);
            SeekBar height = editor.findViewById(ViewIds.areaHeightSeekBar);
            assertTrue(Fleet.waitFor(width::isEnabled)); // the map is ready for sizing
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the map settles on the vehicle's area
            // Width 600000 against height 300000 is a ratio of 2, which the check on the stored
            // ranges relies on.
            drag(width, 600000);
            drag(height, 300000);
            MapView map = (MapView) ((ViewGroup) editor.findViewById(ViewIds.areaMapHolder)).getChildAt(0);
            // The map centre is read before saving, to be compared with the centre the server
            // stores.
            IGeoPoint centre = map.getMapCenter();
            editor.getSaveButton().performClick();
            closed(rules, editor);

            long id = rules.getRectangleAreaRules().get(0).getId();
            // "11;;0;rangeX;rangeY;lon*1e6;lat*1e6;" as the stand-in stored it
            String[] area = server.state().rule((int) id).EventValidityInGeoArea.split(";", -1);
            // Fields 6 and 5 hold latitude and longitude times 1e6 as integers, so dividing by 1e6
            // gives degrees; the 1e-5 tolerance absorbs the rounding.
            assertEquals(centre.getLatitude(), Integer.parseInt(area[6]) / 1e6, 1e-5);
            assertEquals(centre.getLongitude(), Integer.parseInt(area[5]) / 1e6, 1e-5);
            assertTrue(Integer.parseInt(area[4]) > 0);
            // Since 600000 / 300000 is 2.0, rangeX over rangeY must be within 0.05 of 2.
            assertEquals(2.0, Double.parseDouble(area[3]) / Integer.parseInt(area[4]), 0.05);
        } finally {
            settings.setMapType(mapType);
        }
    }

    /** Moves a seek bar as a user's drag does. */
    private void drag(SeekBar bar, int progress) {
        // The listener is then called again with fromUser true, as a real drag would report it.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }
}
