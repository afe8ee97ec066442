/*
 * Covers choosing and clearing the user's own vehicle. Each test starts the FleetServer, logs in
 * as the demo admin, opens MyObjActivity and then checks the user record the server holds. The
 * first test taps the first listed vehicle, confirms the dialog and expects MyObjId to become that
 * vehicle's id. The second reports a swipe on the own vehicle's single row straight to the list's
 * ItemTouchHelper callback and expects MyObjId to return to 0.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pl.cysavo.pda.android.online.R;
import stubs.server.FleetServer;
import testutil.Fleet;
import testutil.LoggedIn;
import testutil.TestApp;

/** My vehicle, from the options list: a vehicle tapped and confirmed becomes the user's own on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "h800dp")
public class MyObjActivityTest {
    /**
     * Assigned inside each test and stopped by stop() after it.
     */
    private FleetServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void confirmedVehicleBecomesTheOwnOne() {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        ((ListView) options.findViewById(R.id.listView)).performItemClick(null, 3, 3);
        // Index 3 of the options list is the my-vehicle entry; its started intent is what the
        // screen is built from.
        Intent intent = Shadows.shadowOf(options).getNextStartedActivity();
        // visible() lets the RecyclerView lay out rows, which the test reads through
        // findViewHolderForAdapterPosition.
        MyObjActivity screen = Robolectric.buildActivity(MyObjActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.getSupportFragmentManager().findFragmentById(R.id.myObjFragmentId).getView().findViewById(R.id.obj_list);
        // the own vehicle (101) is kept out of the list
        assertTrue(Fleet.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        // The test does not rely on row order, so it records the first row's title to know which
        // vehicle it chose.
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleText);
        String picked = name.getText().toString();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(Fleet.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog's text is the deleteMessage string.
        assertEquals(screen.getString(R.string.deleteMessage), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Maps the recorded title to its id: KR 7M210 is 102, and the only other listed vehicle is
        // 103.
        int objId = "KR 7M210".equals(picked) ? 102 : 103;
        // Polls the server's user record until the confirmed choice has been stored.
        assertTrue(Fleet.waitFor(() -> server.state().user("demo", "admin").MyObjId == objId));
    }

    /** The own vehicle shows in its own list; swiped away there, it is no longer the user's on the stand-in. */
    @Test
    public void swipedOwnVehicleIsCleared() throws Exception {
        server = Fleet.start();
        assertTrue(LoggedIn.as("demo", "admin", "demo123"));
        // Built without an intent, since this test uses only the own-vehicle list.
        MyObjActivity screen = Robolectric.buildActivity(MyObjActivity.class).setup().visible().get();
        // The own vehicle's list is the one in the otherObjFragmentId fragment; it must show
        // exactly one row.
        RecyclerView own = screen.getSupportFragmentManager().findFragmentById(R.id.otherObjFragmentId).getView().findViewById(R.id.obj_list);
        assertTrue(Fleet.waitFor(() -> own.isShown() && own.getChildCount() == 1));
        // ItemTouchHelper keeps its callback in the private mCallback field, so reflection is used
        // to report a finished swipe without touch events.
        java.lang.reflect.Field callback = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // Each ItemTouchHelper decoration receives a left swipe on the list's first row.
        for (int i = 0; i < own.getItemDecorationCount(); i++)
            if (own.getItemDecorationAt(i) instanceof androidx.recyclerview.widget.ItemTouchHelper)
                ((androidx.recyclerview.widget.ItemTouchHelper.Callback) callback.get(own.getItemDecorationAt(i)))
                        .onSwiped(own.getChildViewHolder(own.getChildAt(0)), androidx.recyclerview.widget.ItemTouchHelper.LEFT);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // past the undo time
        // MyObjId 0 on the server record means the user has no own vehicle.
        assertTrue(Fleet.waitFor(() -> server.state().user("demo", "admin").MyObjId == 0));
    }
}
