/*
 * Lets the user pick one object from a list and returns the choice to the caller as an activity
 * result, optionally narrowed to one base point or one named group. launch packs the start object
 * id, start group name and base filter into the intent; onLoginComplete reads them back, fills the
 * recycler fragment and sets up the group spinner when there are more than two group names. Search
 * callbacks filter the fragment and switch the widths of the list container and search view. The
 * search view is registered for a context menu whose item ids are sort keys that reorder the
 * fragment's data in place. Picking a row or pressing the toolbar navigation button sets the
 * result and finishes after the shared-element transition.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import res.ids.ConstRes;
import res.ids.DrawableIds;
import mobile.android.app.common.core.R_menu;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.driving.list.LabelSpinnerAdapter;
import app.driving.list.UndoableAdapter.ItemChangeListener;
import app.driving.list.UndoableAdapter.UndoableViewHolder;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.fragments.ObjRecyclerFragment;
import pl.cysavo.pda.android.shared.fragments.SearchFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;

public class ObjListActivity
	extends DataSyncActivity
	implements SearchFragment.SearchCallbacks {
	private Toolbar toolbar;
	private Spinner groupSpinner;
	private LinearLayout listContainer;
	private ObjRecyclerFragment objFragment;
	private SearchFragment searchFragment;
	/**
	 * Stays -1 until onLoginComplete reads the start id. After every group change, the list
	 * scrolls back to this object.
	 */
	private int selectedObjId = -1;
	/**
	 * When this is positive after login, only objects whose ObjBasePointId equals it are listed.
	 * Any other value lists every object.
	 */
	private int baseIdOnly = -1;
	/**
	 * A null value means spinner position 0 (all objects) or no grouping. It is returned as
	 * PICKED_GROUP_NAME_KEY only when there are more than two group names.
	 */
	private String selectedGroupName = null;
	private ProgressLayout progressLayout;

	/**
	 * A non-null sharedView gives a scene transition under "OBJ_TRANSITION_NAME", the name the
	 * picked row's holder receives. A requestCode above 0 starts the activity for a result so the
	 * caller receives the picked id. Zero or a negative value just starts it.
	 */
	public static void launch(
		Activity activity, int requestCode, View sharedView, int startObjId, String startGroupName, int baseIdOnly) {
		Bundle bundle;
		if (sharedView != null) {
			ActivityOptionsCompat options = ActivityOptionsCompat.
				makeSceneTransitionAnimation(activity, sharedView, "OBJ_TRANSITION_NAME");
			bundle = options.toBundle();
		} else {
			bundle = new Bundle();
		}

		Intent intent = new Intent(activity, ObjListActivity.class);
		intent.putExtra("START_OBJ_ID_KEY", startObjId);
		intent.putExtra("START_GROUP_NAME_KEY", startGroupName);
		intent.putExtra("BASE_ID_ONLY_KEY", baseIdOnly);

		if (requestCode > 0) {
			activity.startActivityForResult(intent, requestCode, bundle);
		} else {
			activity.startActivity(intent, bundle);
		}
	}

	@Override
	public ProgressLayout getProgressLayout() {
		return progressLayout;
	}

	@Override
	protected FrameLayout getOverlayContainer() {
		// Overlays use the same ProgressLayout. It is null until setupObjList has run.
		return getProgressLayout();
	}

	@Override
	public void onSearchOpened() {
		runWhenReady(new ReadyCallback() {
			@Override
			public void onReady() {
				// Two or fewer group names count as no grouping, the same threshold used in
				// onLoginComplete and when building results. In that case the list container
				// shrinks to wrap. Otherwise the spinner sits beside the search view, which also
				// shrinks to wrap.
				if (getGroupNames().size() <= 2) {
					resetListWidthToWrap();
				} else {
					groupSpinner.setVisibility(View.VISIBLE);
				}
				LinearLayout.LayoutParams params =
					(LinearLayout.LayoutParams) searchFragment.getView().getLayoutParams();
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				searchFragment.getView().setLayoutParams(params);
			}
		});
	}

	@Override
	public void onSearchCleared() {
		// Reverses onSearchOpened: the list and search view fill the width again and the spinner
		// is hidden even when groups exist.
		resetListWidthToFill();
		groupSpinner.setVisibility(View.GONE);
		LinearLayout.LayoutParams params =
			(LinearLayout.LayoutParams) searchFragment.getView().getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		searchFragment.getView().setLayoutParams(params);
	}

	@Override
	public void onQueryChanged(String query) {
		// Every query change is passed to the fragment, which does the filtering.
		objFragment.applyFilter(query);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(ConstRes.activity_objlist);
		initViews();
	}

	@Override
	public void showShipmentChanges(ArrayList<ClientObjDataExtended> changedBaseList) {
		super.showShipmentChanges(changedBaseList);
		// After the superclass has handled the changes, the fragment redraws so the rows show the
		// updated data.
		objFragment.notifyDataChanged();
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		// The ids of this menu's items are what onContextItemSelected passes to sortObjs as sort
		// keys.
		getMenuInflater().inflate(R_menu.obj_list_header, contextMenu);
		contextMenu.setHeaderIcon(DrawableIds.ic_sort);
		contextMenu.setHeaderTitle(StringRes.sort_menu_title);
		super.onCreateContextMenu(contextMenu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Sorting runs first, and the superclass's return value is then used as the result.
		sortObjs(item.getItemId());
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first clears an active search query and consumes the key. Only when clearQuery
		// reports nothing to clear does the key reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchFragment.clearQuery())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the fragment's current selected position under FIRST_ITEM_VISIBLE_POSITION_KEY.
		outState.putInt("FIRST_ITEM_VISIBLE_POSITION_KEY", objFragment.getSelectedPosition());
		super.onSaveInstanceState(outState);
	}

	/**
	 * The list is set up first because it assigns progressLayout and objFragment, which the
	 * toolbar's spinner listener and the search callbacks use.
	 */
	private void initViews() {
		setupObjList();
		setupToolbar();
		setupSearch();
	}

	private void setupSearch() {
		searchFragment = (SearchFragment)getSupportFragmentManager().findFragmentById(ViewIds.search_fragment);
		listContainer = findViewById(ViewIds.list_container);
		// a long press on the list's header opens the sort menu
		registerForContextMenu(searchFragment.getView());
	}

	private void resetListWidthToFill() {
		if (listContainer != null) {
			ViewGroup.LayoutParams params = listContainer.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			listContainer.setLayoutParams(params);
		}
	}

	private void resetListWidthToWrap() {
		if (listContainer != null) {
			ViewGroup.LayoutParams params = listContainer.getLayoutParams();
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			listContainer.setLayoutParams(params);
		}
	}

	private void setupObjList() {
		// Repeated calls return early, so the fragment is not looked up again and the listener is
		// not attached twice.
		if (objFragment != null)
			return;
		progressLayout = findViewById(ViewIds.progress_layout);
		objFragment = (ObjRecyclerFragment)getSupportFragmentManager().findFragmentById(ViewIds.obj_list_fragment);
		// onItemReplaced is the pick path. It clears the selected flag on every object, marks the
		// picked one and gives its row the transition name so the return animation targets it. It
		// then returns RESULT_OK with the object id and finishes after the transition.
		objFragment.setSelectionListener(new ItemChangeListener<ClientObjDataExtended>() {
			@Override
			public void onItemReplaced(UndoableViewHolder<ClientObjDataExtended> holder, ClientObjDataExtended item, ClientObjDataExtended previous) {
				for (ClientObjDataExtended objData : getObjects())
					objData.setSelected(false);
				item.setSelected(true);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					holder.setTransitionName2("OBJ_TRANSITION_NAME");
				}

				Intent intent = new Intent();
				intent.putExtra("PICKED_OBJ_ID_KEY", item.ObjId);
				// The group name is added only when grouping is active, and it may still be null
				// if the spinner is at position 0.
				if (getGroupNames().size() > 2)
					intent.putExtra("PICKED_GROUP_NAME_KEY", selectedGroupName);
				setResult(Activity.RESULT_OK, intent);
				supportFinishAfterTransition();
			}

			@Override
			public void onSelectionChanged(ClientObjDataExtended objData, ClientObjDataExtended first) {
			}

			@Override
			public void onItemAction(UndoableViewHolder<ClientObjDataExtended> holder, ClientObjDataExtended item, int undoCounter) {
			}

			@Override
			public void onItemRemoved(UndoableViewHolder<ClientObjDataExtended> holder, ClientObjDataExtended item, int position) {
			}

			@Override
			public boolean canUndo() { return false; }
		});
	}

	private void setupToolbar() {
		if (toolbar != null)
			return;
		toolbar = findViewById(ViewIds.toolbar);
		// On Lollipop and later, real elevation replaces the separate shadow view. The 8-pixel
		// bottom margin leaves room for the cast shadow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			findViewById(ViewIds.toolbar_shadow).setVisibility(View.GONE);
			toolbar.setElevation(8f);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)toolbar.getLayoutParams();
			params.setMargins(0, 0, 0, 8);
			toolbar.setLayoutParams(params);
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(StringRes.obj_list_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(DrawableIds.ic_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Leaving through the navigation button returns RESULT_CANCELED unless a real
				// group was chosen. In that case it returns RESULT_OK with only the group name and
				// no object id.
				if ((selectedGroupName == null || getGroupNames().size() <= 2))
					setResult(Activity.RESULT_CANCELED, intent);
				else {
					intent.putExtra("PICKED_GROUP_NAME_KEY", selectedGroupName);
					setResult(Activity.RESULT_OK, intent);
				}
				supportFinishAfterTransition();
			}
		});
		groupSpinner = findViewById(ViewIds.group_spinner);
		groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 shows the full getObjects() list. Later positions index straight into
				// getGroupNames(), so the adapter order must match that list.
				if (position == 0) {
					objFragment.setItems(getObjects());
					selectedGroupName = null;
				} else {
					selectedGroupName = getGroupNames().get(position);
					objFragment.setItems(filterByGroup(getObjects(), selectedGroupName));
				}
				objFragment.scrollToId(selectedObjId);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				objFragment.setItems(getObjects());
			}
		});
	}

	@Override
	protected void onLoginComplete(boolean hasRunBefore) {
		super.onLoginComplete(hasRunBefore);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The extras are read without a null check, and launch always puts all three. A missing
		// int reads as 0.
		selectedObjId = extras.getInt("START_OBJ_ID_KEY");
		String firstGroupName = extras.getString("START_GROUP_NAME_KEY");
		baseIdOnly = extras.getInt("BASE_ID_ONLY_KEY");

		// Example: with baseIdOnly 5, only objects whose ObjBasePointId is 5 are shown. With -1 or
		// 0, every object is shown.
		if (baseIdOnly > 0) {
			ArrayList<ClientObjDataExtended> list = new ArrayList<>();
			for (ClientObjDataExtended obj : getObjects()) {
				if (obj.ObjBasePointId == baseIdOnly)
					list.add(obj);
			}
			objFragment.setItems(list);
		} else
			objFragment.setItems(getObjects());

		if (getObjects().size() == 0) {
			findViewById(ViewIds.empty_view).setVisibility(View.VISIBLE);
			groupSpinner.setVisibility(View.GONE);
		} else {
			ArrayList<String> list = getGroupNames();
			if (list.size() > 2) {
				LabelSpinnerAdapter adapter =
					new LabelSpinnerAdapter(this, list, null, ConstRes.group_spinner_item, ConstRes.group_spinner_dropdown_item);
				groupSpinner.setAdapter(adapter);
				groupSpinner.setVisibility(View.VISIBLE);
				resetListWidthToFill();
				// Setting the selection goes through the spinner listener, which filters the list
				// and sets selectedGroupName.
				if (firstGroupName != null) {
					int index = list.indexOf(firstGroupName);
					groupSpinner.setSelection(index);
				}
			} else
				groupSpinner.setVisibility(View.GONE);
		}
		// Scrolls to the start object with no offset, whichever items were set above.
		objFragment.scrollToIdWithOffset(selectedObjId, 0);
	}

	@Override
	protected boolean usesRecData() {
		return true;
	}

	/**
	 * Sorts the fragment's data list in place, then redraws. Name sorts ascending by
	 * String.compareTo. Speed and GPS time sort in descending order, with objects lacking rec data
	 * placed last. An unknown key compares everything as equal, so Collections.sort, being stable,
	 * keeps the current order. Example: speeds 30, none, 50 become 50, 30, none.
	 */
	private void sortObjs(final int sortKey) {
		Collections.sort(objFragment.getData(), new Comparator<ClientObjDataExtended>() {
			@Override
			public int compare(ClientObjDataExtended o1, ClientObjDataExtended o2) {
				if (sortKey == ViewIds.sort_by_name)
					return o1.getName(ObjListActivity.this).compareTo(o2.getName(ObjListActivity.this));
				if (sortKey == ViewIds.sort_by_speed) {
					if (o1.getClientRecData() == null)
						return o2.getClientRecData() == null ? 0 : 1;
					if (o2.getClientRecData() == null)
						return -1;
					// Comparing o2 against o1 gives descending speed.
					return o2.getClientRecData().Speed < o1.getClientRecData().Speed ? -1 :
						o2.getClientRecData().Speed == o1.getClientRecData().Speed ? 0 : 1;
				}
				if (sortKey == ViewIds.sort_by_gps_time) {
					if (o1.getClientRecData() == null)
						return o2.getClientRecData() == null ? 0 : 1;
					if (o2.getClientRecData() == null)
						return -1;
					// Newest valid GPS time comes first.
					return o2.getClientRecData().LastValidGpsTime.isAfter(o1.getClientRecData().LastValidGpsTime) ? 1 :
						o2.getClientRecData().LastValidGpsTime.isEqual(o1.getClientRecData().LastValidGpsTime) ? 0 : -1;
				}
				return 0;
			}
		});

		objFragment.notifyDataChanged();
	}
}
