/*
 * Abstract list screen that subclasses fill in through four hooks. The final initViews inflates
 * the shared list layout and sets up a toolbar titled from getTitleRes whose navigation click goes
 * back. It then shows or hides the floating button, fills the list once from createAdapter and
 * forwards item taps to onListItemClick. The floating button, the toolbar navigation icon and the
 * home menu item all lead to onBackPressed.
 */
package pl.cysavo.pda.android.online.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mobile.client.core.base.res.IconIds;
import app.ui.ids.LayoutRes;
import app.ui.ids.ViewIds;

import pl.cysavo.pda.android.shared.activities.DrawerToolbarActivity;

public abstract class OnlineListActivity extends DrawerToolbarActivity implements View.OnClickListener {

    protected ListView listView;

    protected abstract ListAdapter createAdapter();

    protected abstract int getTitleRes();

    protected abstract void onListItemClick(AdapterView<?> parent, View v, int position, long id);

    protected abstract boolean shouldShowFab();

    /**
     * The activity itself is the floating button's listener, so a tap on the button goes back
     * unless a subclass overrides onClick.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // After going back, the home item still falls through to the parent handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Final, so every subclass gets the same layout and wiring and only supplies the abstract
     * hooks.
     */
    @Override
    protected final void initViews(Bundle savedInstanceState) {
        setContentView(LayoutRes.activityList);

        setupToolbarWithStrings(ViewIds.listToolbar, getString(getTitleRes()), null, IconIds.navigationIcon, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        listView = findViewById(ViewIds.listView);

        FloatingActionButton fab = findViewById(ViewIds.fab);
        fab.setVisibility(shouldShowFab() ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(this);

        // A new adapter is created each time initViews runs; subclasses should not rely on keeping
        // an earlier one.
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long rowId) {
                onListItemClick(adapter, view, position, rowId);
            }
        });
    }
}
