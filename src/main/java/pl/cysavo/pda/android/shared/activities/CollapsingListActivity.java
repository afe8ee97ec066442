/*
 * A base screen that shows a vertical list under a collapsing toolbar, built in initViews and
 * filled only after login. initViews inflates the layout, keeps the progress layout that
 * getProgressLayout returns, sets toolbar titles from overridable hooks, and prepares the
 * RecyclerView with a linear layout manager. onLoginComplete then attaches the adapter from
 * createAdapter, so recyclerView must already be set by initViews.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import pl.cysavo.pda.android.shared.view.ProgressLayout;

import res.ids.ConstRes;
import res.ids.ViewIds;

/**
 * Activity that has RecyclerView with Adapter, a progress layout and a collapsing toolbar title.
 */
public abstract class CollapsingListActivity extends ObjDataActivity {

    /** Collapsing toolbar layout. */
    CollapsingToolbarLayout collapsingToolbar;

    /**
     * The list view.
     */
    RecyclerView recyclerView;

    /** The recycler view adapter. */
    protected RecyclerView.Adapter adapter;

    /** The progress layout wrapping the list. */
    private ProgressLayout progressLayout;

    @Override
    public ProgressLayout getProgressLayout() {
        return progressLayout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        setContentView(ConstRes.activity_collapsing_list);
        // getProgressLayout returns null until this line has run.
        progressLayout = findViewById(ViewIds.list_progress_layout);

        final Toolbar toolbar = findViewById(ViewIds.list_toolbar);
        // Titles are set only when a hook returns non-null, and both hooks return null by default.
        if (getScreenTitle() != null) {
            toolbar.setTitle(getScreenTitle());
        }
        if (getScreenSubtitle() != null) {
            toolbar.setSubtitle(getScreenSubtitle());
        }
        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Activity activity = this;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow finishes this screen instead of navigating to a parent
                // screen.
                activity.finish();
            }
        });
        
        collapsingToolbar = findViewById(ViewIds.collapsing_toolbar);
        if (getScreenTitle() != null) {
            collapsingToolbar.setTitle(getScreenTitle());
        }
        recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    protected String getScreenTitle() {
        return null;
    }

    protected String getScreenSubtitle() {
        return null;
    }

    @Override
    protected void onLoginComplete(boolean success) {
        super.onLoginComplete(success);
        // The adapter is created whether or not login succeeded, and the null check keeps a later
        // login callback from replacing it.
        if(adapter == null) {
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Returns adapter for this recycler view.
     * @return the adapter for this recycler view.
     */
    protected abstract RecyclerView.Adapter createAdapter();
}
