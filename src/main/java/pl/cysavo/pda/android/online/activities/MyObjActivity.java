/*
 * Shows the user's objects in two ObjRecyclerFragments, lets the list be narrowed by group or
 * search text, and changes which object is the user's own. showShipmentChanges receives each
 * object list, updates the empty message and group spinner, then calls applyFilter. applyFilter
 * puts the own object in the second fragment and every other object, filtered by group, in the
 * first. A confirmed replace in the first list, or a removal in the second, calls requestDelete,
 * which sends a new own-object ID to SessionManager while progress is shown. Search events toggle
 * the spinner and search width and filter the first list.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import app.driving.list.LabelSpinnerAdapter;
import app.driving.list.UndoableAdapter;
import app.contracts.SessionManager;
import app.client.mobile.core.ui.DrawableRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import app.util.DialogUtils;
import app.util.FragmentTransactions;

import pl.cysavo.pda.android.shared.activities.DataSyncActivity;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.fragments.ObjRecyclerFragment;
import pl.cysavo.pda.android.shared.fragments.SearchFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;

/**
 *Activity, that is responsible for managing user vehicles.
 */
public class MyObjActivity extends DataSyncActivity implements SearchFragment.SearchCallbacks
{
    /**
     * Serves as both the progress layout and the overlay container; it is found in
     * initRecyclerFragments.
     */
    private ProgressLayout progressLayout;
    /**
     * Lists every object except the own one; a replace event here offers to make the item the own
     * object.
     */
    private ObjRecyclerFragment myObjFragment;
    /**
     * Holds at most the single own object and is hidden when there is none.
     */
    private ObjRecyclerFragment otherObjFragment;
    private SearchFragment searchFragment;
    private Spinner filterSpinner;
    /**
     * Null until initSearchViews has run, hence the null checks in the widen and narrow helpers.
     */
    private LinearLayout searchLayout;

    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, MyObjActivity.class);
        // Scene transition options exist only from Lollipop on; older versions start the activity
        // without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
        else
            activity.startActivity(intent);
    }

    private void widenSearchLayout()
    {
        if (searchLayout != null)
        {
            ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            searchLayout.setLayoutParams(params);
        }
    }

    /**
     * Sends objId to SessionManager.setMyObjId as the own-object ID and shows the default progress
     * until onDone; onError only shows a toast with the callback's string resource.
     */
    private void requestDelete(int objId)
    {
        startDefaultProgress();
        SessionManager.getInstance().setMyObjId(objId, new SessionManager.SetMyObjIdCallback()
        {
            @Override
            public void onDone()
            {
                stopDefaultProgress();
            }

            @Override
            public void onError(int idResource, Exception e)
            {
                Toast.makeText(MyObjActivity.this, idResource, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess()
            {
            }
        });
    }

    private void initViews()
    {
        initRecyclerFragments();
        initToolbarAndFilter();
        initSearchViews();
    }

    private void initRecyclerFragments()
    {
        // Guarded by myObjFragment, so the fragments are looked up and their listeners attached
        // only once.
        if (myObjFragment == null)
        {

            progressLayout = findViewById(ViewIds.objProgressLayout);

            final MyObjActivity activity = this;

            myObjFragment = (ObjRecyclerFragment)getSupportFragmentManager().findFragmentById(ViewIds.myObjFragmentId);
            myObjFragment.setSelectionListener(new UndoableAdapter.ItemChangeListener<ClientObjDataExtended>()
            {
                @Override
                public void onItemRemoved(final UndoableAdapter.UndoableViewHolder<ClientObjDataExtended> holder,
                                          final ClientObjDataExtended item, int position)
                {
                    // nothing, not undoable
                }

                @Override
                public boolean canUndo()
                {
                    // Removal is not undoable in this list, and onItemRemoved does nothing.
                    return false;
                }

                @Override
                public void onItemReplaced(UndoableAdapter.UndoableViewHolder<ClientObjDataExtended> holder, final ClientObjDataExtended item, ClientObjDataExtended previous)
                {
                    // The own object cannot be picked again; the user gets a message instead.
                    if (item.isMyObj())
                    {
                        Toast.makeText(MyObjActivity.this, StringRes.ownObjMessage, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The dialog text joins the prefix, the object's name and the suffix with
                    // spaces; only the positive button changes anything.
                    DialogUtils.showConfirmDialog(activity,
                                                getString(StringRes.deletePrefix) + " " + item.getName(MyObjActivity.this) + " " + getString(StringRes.deleteSuffix),
                                                getString(StringRes.deleteConfirmLabel),
                                                getString(StringRes.cancelLabel),
                                                getString(StringRes.deleteMessage),
                                                new DialogUtils.DialogClickListener()
                                                {
                                                    @Override
                                                    public void onPositive()
                                                    {
                                                        // Makes this item the own object by sending its ID.
                                                        requestDelete(item.getObjId());
                                                    }

                                                    @Override
                                                    public void onNegative()
                                                    {
                                                    }
                                                }
                    );
                }

                @Override
                public void onItemAction(UndoableAdapter.UndoableViewHolder<ClientObjDataExtended> holder, ClientObjDataExtended item, int position)
                {

                }

                @Override
                public void onSelectionChanged(ClientObjDataExtended oldItem, ClientObjDataExtended newItem)
                {
                    //Nothing
                }
            });

            otherObjFragment = (ObjRecyclerFragment)getSupportFragmentManager().findFragmentById(ViewIds.otherObjFragmentId);
            otherObjFragment.setSelectionListener(new UndoableAdapter.ItemChangeListener<ClientObjDataExtended>()
            {
                @Override
                public void onItemRemoved(final UndoableAdapter.UndoableViewHolder<ClientObjDataExtended> holder,
                                      final ClientObjDataExtended item, int position)
                {
                    // Removing the own entry sends -1 as the own-object ID, whatever the item is.
                    requestDelete(-1);
                }

                @Override
                public boolean canUndo()
                {
                    // Reports to the adapter that removals in this list can be undone.
                    return true;
                }

                @Override
                public void onItemReplaced(UndoableAdapter.UndoableViewHolder<ClientObjDataExtended> holder, final ClientObjDataExtended item, ClientObjDataExtended previous)
                {
                }

                @Override
                public void onItemAction(UndoableAdapter.UndoableViewHolder<ClientObjDataExtended> holder, ClientObjDataExtended item, int position)
                {

                }

                @Override
                public void onSelectionChanged(ClientObjDataExtended oldItem, ClientObjDataExtended newItem)
                {
                    //Nothing
                }
            });
        }
    }

    private void initSearchViews()
    {
        // Both views come from the content layout that initViews(Bundle) sets before this runs.
        searchFragment =  (SearchFragment)getSupportFragmentManager().findFragmentById(ViewIds.searchFragmentId);
        searchLayout = findViewById(ViewIds.searchLayoutId);
    }

    private void initToolbarAndFilter()
    {
        setupToolbarWithStrings(ViewIds.toolbarId, getString(StringRes.myObjectsLabel), null, DrawableRes.navigationIcon, true, null,
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBackPressed();
                }
            }
        );

        filterSpinner = findViewById(ViewIds.filterSpinnerId);
        // Both callbacks re-filter the base class's current object list, so losing the selection
        // takes the same path as choosing an item.
        filterSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        applyFilter(getObjects());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                        applyFilter(getObjects());
                    }
                }
        );
    }

    private void narrowSearchLayout()
    {
        if (searchLayout != null)
        {
            ViewGroup.LayoutParams params = searchLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            searchLayout.setLayoutParams(params);
        }
    }

    private void applyFilter(ArrayList<ClientObjDataExtended> objects)
    {
        // Starts as the full list; spinner position 0 means no group filter.
        ArrayList<ClientObjDataExtended> filtered = objects;

        ClientObjDataExtended myObj = null;
        // The own object is taken from the unfiltered list, so it stays in the second fragment
        // even when the chosen group excludes it.
        for (ClientObjDataExtended obj : objects)
        {
            if (obj.isMyObj())
            {
                myObj = obj;
                break;
            }
        }

        if (filterSpinner != null  && filterSpinner.getSelectedItemPosition() > 0)
        {
            ArrayList<String> groups = getGroupNames();
            // The spinner position indexes getGroupNames directly, which holds because
            // showShipmentChanges builds the spinner adapter from that same list.
            String group = groups.get(filterSpinner.getSelectedItemPosition());
            filtered = filterByGroup(objects, group);
        }

        // A copy, so removing the own object leaves the passed list and the group result
        // unchanged. Example: [A, B own, C] with no group filter gives the first fragment [A, C]
        // and the second [B].
        ArrayList<ClientObjDataExtended> deviceList = new ArrayList<>(filtered);
        if (myObj != null)
            deviceList.remove(myObj);

        myObjFragment.setItems(deviceList);

        // With an own object, the second fragment gets it and is shown, and its header hidden.
        // Without one, it is emptied and hidden, and the header shown. An empty input takes the
        // else branch.
        if (myObj != null)
        {
            ArrayList<ClientObjDataExtended> myDevice = new ArrayList<>();
            myDevice.add(myObj);
            otherObjFragment.setItems(myDevice);
            FragmentTransactions.showFragment(getSupportFragmentManager(), otherObjFragment, false);
            findViewById(ViewIds.otherHeaderId).setVisibility(View.GONE);
        }
        else
        {
            otherObjFragment.setItems(null);

            FragmentTransactions.hideFragment(getSupportFragmentManager(), otherObjFragment, false);
            findViewById(ViewIds.otherHeaderId).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ProgressLayout getProgressLayout()
    {
        return progressLayout;
    }

    @Override
    protected FrameLayout getOverlayContainer()
    {
        return this.getProgressLayout();
    }

    @Override
    public void onSearchCleared()
    {
        // With two or fewer group names the spinner stays hidden and the search box shrinks back;
        // otherwise the spinner is shown again.
        if (getGroupNames().size() <= 2)
            narrowSearchLayout();
        else
            filterSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShipmentChanges(ArrayList<ClientObjDataExtended> objects)
    {
        super.showShipmentChanges(objects);

        // With no objects the empty message replaces the spinner; applyFilter below still runs,
        // empties the first list and hides the second.
        if (objects.size() == 0)
        {
            findViewById(ViewIds.emptyMessageId).setVisibility(View.VISIBLE);
            filterSpinner.setVisibility(View.GONE);
        }
        else
        {
            findViewById(ViewIds.emptyMessageId).setVisibility(View.GONE);
            ArrayList<String> groups = getGroupNames();
            // The spinner stays hidden while a search is open, matching onSearchOpened, and only
            // onSearchCleared brings it back.
            if (groups.size() <= 2 || searchFragment.isSearchVisible())
            {
                filterSpinner.setVisibility(View.GONE);
            }
            else
            {
                // The chosen group is kept by name, as the new list may order the groups otherwise.
                String selectedGroup = filterSpinner.getSelectedItemPosition() > 0 ? (String) filterSpinner.getSelectedItem() : null;
                LabelSpinnerAdapter adapter = new LabelSpinnerAdapter(this, groups, null, LayoutRes.objItemLayout, LayoutRes.dropDownLayout);
                filterSpinner.setAdapter(adapter);
                // The selection is restored only if the group still exists beyond position 0;
                // otherwise it stays where the new adapter puts it.
                if (groups.indexOf(selectedGroup) > 0)
                    filterSpinner.setSelection(groups.indexOf(selectedGroup), false);
                filterSpinner.setVisibility(View.VISIBLE);
                // With the spinner shown, the search layout takes the full width.
                widenSearchLayout();
            }
        }
        applyFilter(objects);
    }

    @Override
    public void onQueryChanged(String query)
    {
        // Only the first list is filtered by text; the own object in the second fragment stays
        // visible.
        myObjFragment.applyFilter(query);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A back press first clears an active query and is consumed; normal back handling runs
        // only when clearQuery returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && searchFragment.clearQuery())
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSearchOpened()
    {
        widenSearchLayout();
        // The spinner hides while searching, so the search layout can take the full width.
        filterSpinner.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);

        setContentView(LayoutRes.myObjLayout);
        // Runs after setContentView, because each helper looks up views and fragments in this
        // layout.
        initViews();
    }


    @Override
    protected void onLoginComplete(boolean wasTokenSet)
    {
        super.onLoginComplete(wasTokenSet);
    }

    @Override
    protected boolean usesRecData()
    {
        return true;
    }
}
