/*
 * Tests ObjListActivity as MainActivity's object-picker menu item launches it for a result. After
 * the three objects load, the test filters by the group spinner, sorts by speed through the
 * header's context menu and filters through the search box. It then taps the second row and checks
 * the picker finishes with RESULT_OK and that object's id. The h800dp qualifier gives a tall
 * screen, and the getChildCount checks expect every row to be laid out at once.
 */
package pl.cysavo.pda.android.shared.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import pl.cysavo.pda.android.online.R;
import pl.cysavo.pda.android.online.activities.MainActivity;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

/** The object picker as the main screen's menu opens it: groups, search, sort, the pick returned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "h800dp")
public class ObjListActivityTest {
    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * findViewHolderForAdapterPosition returns a holder only for a row that is laid out, so the
     * position must be on screen.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.titleText)).getText().toString();
    }

    @Test
    public void filtersByGroupAndSearchSortsAndReturnsThePick() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(main).clickMenuItem(R.id.menuObjPicker);
        // The picker is started for a result, so its intent is taken from the for-result queue.
        Intent intent = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        // visible() attaches the window, so the list lays out the rows that title and the click
        // rely on.
        ObjListActivity picker = Robolectric.buildActivity(ObjListActivity.class, intent).setup().visible().get();
        RecyclerView list = picker.findViewById(R.id.obj_list);
        Spinner groups = picker.findViewById(R.id.group_spinner);
        assertTrue(Fleet.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        // all objects and the two groups
        assertEquals(View.VISIBLE, groups.getVisibility());
        // Three entries, all objects plus two groups, so position 2 is the second group.
        assertEquals(3, groups.getAdapter().getCount());
        groups.setSelection(2);
        assertTrue(Fleet.waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("GD 3051C", title(list, 0));
        // Back to all objects before sorting, so the sort sees the full list.
        groups.setSelection(0);
        // the sort menu from a long press on the list's header: by speed puts the moving vehicle first
        View header = (View) picker.findViewById(R.id.searchTitle).getParent();
        // The menu is built by hand, and the header's listener fills it as a long press would.
        ContextMenu menu = new ContextMenuBuilder(picker);
        Shadows.shadowOf(header).getOnCreateContextMenuListener().onCreateContextMenu(menu, header, null);
        // The chosen sort item goes straight to the activity's context-item handler.
        picker.onContextItemSelected(menu.findItem(R.id.sort_by_speed));
        assertTrue(Fleet.waitFor(() -> "GD 3051C".equals(title(list, 0))));
        // the search box filters by the typed text
        picker.findViewById(R.id.searchButton).performClick();
        ((EditText) picker.findViewById(R.id.searchInput)).setText("KR");
        // Both counts are required: the adapter holds one match and the list has laid out one row.
        assertTrue(Fleet.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1));
        assertEquals("KR 7M210", title(list, 0));
        ((EditText) picker.findViewById(R.id.searchInput)).setText("");
        // Emptying the search text brings back all three objects.
        assertTrue(Fleet.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));
        // a tap returns the pick
        ShadowActivity shadow = Shadows.shadowOf(picker);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(Fleet.waitFor(picker::isFinishing));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The id must match the object at position 1 of getObjects, the row tapped; 0 is what
        // getIntExtra gives if the extra is missing.
        assertEquals(picker.getObjects().get(1).ObjId, shadow.getResultIntent().getIntExtra("PICKED_OBJ_ID_KEY", 0));
    }
}
