/*
 * Walks the tutorial from the options list's entry at index 2 to its finish: four pages, Next taps
 * move page by page to the last one, and the last tap closes the activity and records the pass in
 * shared preferences.
 */
package pl.cysavo.pda.android.online.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import pl.cysavo.pda.android.online.R;
import testutil.Fleet;
import testutil.TestApp;

/** The tutorial from the options list: its pages from assets/tutorial, next to the end, finish saves the flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class KOTutorialActivityTest {

    @Test
    public void pagesThroughToFinishAndSavesThePassedFlag() {
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        ListView list = options.findViewById(R.id.listView);
        // A null view is passed, so the list's click handling is driven by position and id alone.
        list.performItemClick(null, 2, 2);
        Intent intent = Shadows.shadowOf(options).getNextStartedActivity();
        // visible() attaches the window so the pager lays out its page views and their images can
        // be read.
        KOTutorialActivity tutorial = Robolectric.buildActivity(KOTutorialActivity.class, intent).setup().visible().get();

        ViewPager pager = tutorial.findViewById(R.id.pager);
        TextView title = tutorial.findViewById(R.id.titleText);
        Button next = tutorial.findViewById(R.id.nextButton);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Map", title.getText().toString());
        // The first page's image may arrive after setup, so the test waits for a drawable on the
        // pager's first child.
        assertTrue(Fleet.waitFor(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.contentImage)).getDrawable() != null));
        // Three taps move from page 0 to page 3, the last of the adapter's four.
        for (int i = 0; i < 3; i++)
            next.performClick();
        assertEquals("History", title.getText().toString());
        assertEquals(tutorial.getString(R.string.finishLabel), next.getText().toString());
        // On the last page the button already shows the finish label, yet the activity stays open
        // until that button is tapped.
        assertFalse(tutorial.isFinishing());
        next.performClick();
        assertTrue(tutorial.isFinishing());
        // Reads settings.xml directly, so the key name here must match the one the activity
        // writes.
        assertTrue(tutorial.getSharedPreferences("settings.xml", Context.MODE_PRIVATE).getBoolean("isTutorialPassedKey", false));
    }
}
