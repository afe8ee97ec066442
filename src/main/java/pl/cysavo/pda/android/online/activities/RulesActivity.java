/*
 * Lists and edits the monitoring rules of one client object, whose id arrives in the launching
 * intent. Once onLoginComplete runs, the object's rules are fetched through SessionManager, and
 * distributeRules sorts them by runtime type into per-type lists. Those lists drive which group
 * containers show, which speed-dial entries are enabled, and what the RuleRepository getters
 * return. Registered RulesListeners get the whole rule list after each load, each editor result
 * that returns RESULT_OK and each deletion. Adding or editing a rule opens a BaseRuleActivity
 * subclass for result, passing the Warning/Alarm actions that other rules of that type do not
 * already hold.
 */
package pl.cysavo.pda.android.online.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenu;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import java.util.ArrayList;
import java.util.List;

import app.contracts.SessionManager;
import app.driving.list.UndoableAdapter;
import app.ui.ids.AttrIds;
import app.ui.ids.IconRes;
import app.ui.ids.LayoutRes;
import app.ui.ids.StringRes;
import app.ui.ids.ViewIds;
import elvario.listeners.RuleRepository;
import elvario.listeners.RulesListener;
import app.util.DialogUtils;
import app.util.MenuItemHelper;
import app.util.ResourceUtils;
import common.errors.UnsupportedTypeException;

import pl.cysavo.pda.android.online.fragments.AccelerationRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.AreaRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.BrakingRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.BumpsRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.RotaRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.SensorbinIgnitionOffRuleRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.ShipmentItemRealizationRuleRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.SideForcesRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.SpeedRecyclerFragment;
import pl.cysavo.pda.android.online.fragments.SpeedingRecyclerFragment;
import pl.cysavo.pda.android.shared.activities.BaseCarControlActivity;
import pl.cysavo.pda.android.shared.data.AccelerationRuleData;
import pl.cysavo.pda.android.shared.data.BrakingRuleData;
import pl.cysavo.pda.android.shared.data.BumpsRuleData;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ParkingRuleData;
import pl.cysavo.pda.android.shared.data.RectangleAreaRuleData;
import pl.cysavo.pda.android.shared.data.RotaRuleData;
import pl.cysavo.pda.android.shared.data.RuleData;
import pl.cysavo.pda.android.shared.data.ShipmentItemRealizationRuleData;
import pl.cysavo.pda.android.shared.data.SideForcesRuleData;
import pl.cysavo.pda.android.shared.data.SpeedRuleData;
import pl.cysavo.pda.android.shared.data.SpeedingRuleData;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;

public class RulesActivity extends BaseCarControlActivity implements RuleRepository
{
	/**
	 * Listeners added through addListener; each is told of every rule set distributeRules or
	 * onItemRemoved produces, and all are dropped in onDestroy.
	 */
	private ArrayList<RulesListener> listeners = new ArrayList<>();

	private AreaRecyclerFragment areaFragment;
	private SpeedingRecyclerFragment speedingFragment;
	private SpeedRecyclerFragment speedFragment;
	private BrakingRecyclerFragment brakingFragment;
	private AccelerationRecyclerFragment accelerationFragment;
	private RotaRecyclerFragment rotaFragment;
	private BumpsRecyclerFragment bumpsFragment;
	private SideForcesRecyclerFragment sideForcesFragment;
	private ShipmentItemRealizationRuleRecyclerFragment shipmentItemFragment;
	private SensorbinIgnitionOffRuleRecyclerFragment sensorbinFragment;

	private FabSpeedDial speedDial;
	private FrameLayout menuOverlay;
	private TextView emptyText;
	private ImageView emptyImage;
	private ClientObjDataExtended objData;

	/**
	 * The per-type rule lists stay null until the first distributeRules call, so the getters below
	 * return null before rules are loaded; each later load replaces them with new lists.
	 */
	private ArrayList<RectangleAreaRuleData> areaRules = null;
	private ArrayList<SpeedRuleData> speedRules = null;

	private ArrayList<SpeedingRuleData> speedingRules = null;
	private ArrayList<BrakingRuleData> brakingRules = null;
	private ArrayList<AccelerationRuleData> accelerationRules = null;
	private ArrayList<SideForcesRuleData> sideForcesRules = null;
	private ArrayList<BumpsRuleData> bumpsRules = null;

	private ArrayList<ShipmentItemRealizationRuleData> shipmentItemRules = null;
	private ArrayList<ParkingRuleData> parkingRules = null;
	private ArrayList<RotaRuleData> rotaRules = null;

	/**
	 * Group containers: several rule types share one container, and updateGroupVisibility hides a
	 * container whose types are all empty.
	 */
	private ViewGroup areaContainer;
	private ViewGroup speedingContainer;
	private ViewGroup brakingContainer;
	private ViewGroup parkingContainer;
	private ViewGroup rotaContainer;

	/**
	 * Starts this screen for the object objId. On Lollipop and later it uses a scene transition,
	 * sharing header and content under the same transition names that getSharedElements reports
	 * when either view is given; if one of them is null it falls back to a plain scene transition.
	 * Older versions get a plain startActivity.
	 */
	public static void open(Activity activity, int objId, View header, View content)
	{
		Intent intent = new Intent(activity, RulesActivity.class);
		intent.putExtra("OBJ_ID_BUNDLE_KEY", objId);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			if (header == null || content == null)
			{
				activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
			}
			else
			{
				activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity,
						Pair.create(header, "HEADER_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME"),
						Pair.create(content, "CONTENT_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME")).toBundle());
			}
		}
		else
		{
			activity.startActivity(intent);
		}
	}

	/**
	 * Always true, so the rule lists offer undo for every item.
	 */
	@Override public boolean canUndo()
	{
		return true;
	}

	@Override public void onItemAction(UndoableAdapter.UndoableViewHolder<RuleData> holder, RuleData item, int position)
	{

	}

	/**
	 * Pairs the header and content views with the transition names that open() uses, so the shared
	 * elements match when this screen is entered and left.
	 */
	@Override protected List<Pair<View, String>> getSharedElements()
	{
		List<Pair<View, String>> elements = new ArrayList<>();
		elements.add(new Pair<>(findViewById(ViewIds.headerSharedElement), "HEADER_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME"));
		elements.add(new Pair<>(findViewById(ViewIds.contentSharedElement), "CONTENT_SHARED_ELEMENT_ANIMATION_TRANSITION_NAME"));
		return elements;
	}

	@Override protected void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);

		setContentView(LayoutRes.rules_screen);

		menuOverlay = findViewById(ViewIds.menuOverlayId);
		emptyText = findViewById(ViewIds.emptyText);
		emptyImage = findViewById(ViewIds.emptyImage);
		speedDial = findViewById(ViewIds.speedDial);

		// A single empty state set matches every view state, so the button gets the one theme
		// color from listItemLayoutAlt whatever its state.
		int[][] states = new int[][]{ new int[]{} };
		int[] color = new int[]{ ResourceUtils.getThemeAttrData(this, AttrIds.listItemLayoutAlt) };
		ColorStateList myList = new ColorStateList(states, color);

		FloatingActionButton button = speedDial.findViewById(ViewIds.fabButton);
		button.setBackgroundTintList(myList);
		speedDial.setMenuListener(new FabSpeedDial.MenuListener()
		{
			// Runs each time the speed dial opens: it shows the overlay, always enables area and
			// speed, and enables each other type only while that type has no rule, so at most one
			// rule per such type is added from here. For example, with one braking rule and none
			// for bumps, Braking is disabled and Bumps enabled.
			@Override public boolean onPrepareMenu(NavigationMenu navigationMenu)
			{
				menuOverlay.setVisibility(View.VISIBLE);

				MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuArea));
				MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuSpeed));

				if (speedingRules.size() > 0)
				{
					MenuItemHelper.disableMenuItem(navigationMenu.findItem(ViewIds.menuSpeeding));
				}
				else
				{
					MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuSpeeding));
				}

				if (brakingRules.size() > 0)
				{
					MenuItemHelper.disableMenuItem(navigationMenu.findItem(ViewIds.menuBraking));
				}
				else
				{
					MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuBraking));
				}

				if (accelerationRules.size() > 0)
				{
					MenuItemHelper.disableMenuItem(navigationMenu.findItem(ViewIds.menuAcceleration));
				}
				else
				{
					MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuAcceleration));
				}

				if (sideForcesRules.size() > 0)
				{
					MenuItemHelper.disableMenuItem(navigationMenu.findItem(ViewIds.menuSideForces));
				}
				else
				{
					MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuSideForces));
				}

				if (bumpsRules.size() > 0)
				{
					MenuItemHelper.disableMenuItem(navigationMenu.findItem(ViewIds.menuBumps));
				}
				else
				{
					MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuBumps));
				}

				if (shipmentItemRules.size() > 0)
				{
					MenuItemHelper.disableMenuItem(navigationMenu.findItem(ViewIds.menuShipmentItem));
				}
				else
				{
					MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuShipmentItem));
				}

				if (parkingRules.size() > 0)
				{
					MenuItemHelper.disableMenuItem(navigationMenu.findItem(ViewIds.menuSensorbin));
				}
				else
				{
					MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuSensorbin));
				}

				// A HighRotaValue of zero or less hides the rota entry entirely, so no rota rule
				// can be added for that object from this menu.
				if (objData.HighRotaValue <= 0)
				{
					navigationMenu.findItem(ViewIds.menuRota).setVisible(false);
				}
				else
				{
					if (rotaRules.size() > 0)
					{
						MenuItemHelper.disableMenuItem(navigationMenu.findItem(ViewIds.menuRota));
					}
					else
					{
						MenuItemHelper.enableMenuItem(navigationMenu.findItem(ViewIds.menuRota));
					}
				}

				return true;
			}

			@Override public void onMenuClosed()
			{
				menuOverlay.setVisibility(View.GONE);
			}

			// Hides the overlay and opens the editor that fits the chosen entry. An entry that
			// reports itself disabled opens an explanatory dialog instead of an editor.
			@Override public boolean onMenuItemSelected(MenuItem menuItem)
			{
				menuOverlay.setVisibility(View.GONE);
				if (menuItem.isEnabled() == false)
				{
					DialogUtils.showSingleButtonDialogWithTitle(RulesActivity.this,
							StringRes.disabledItemTitle,
							StringRes.disabledItemMessage,
							StringRes.ok,
							null);
					return false;
				}
				if (menuItem.getItemId() == ViewIds.menuArea)
				{
					// The third argument is 0 for a new rule, where onItemReplaced passes the
					// edited rule's id.
					BaseRuleActivity.startForResult(RulesActivity.this, AreaActivity.class, 0, objData.ObjId, defaultActions(), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuSpeeding)
				{
					// For a single-rule type the free actions are Warning and Alarm minus those
					// held by existing rules of that type, e.g. one speeding rule with Warning
					// leaves only Alarm.
					BaseRuleActivity.startForResult(RulesActivity.this, SpeedingActivity.class, 0, objData.ObjId, actionsExcept(distinctActions(speedingRules), null), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuSpeed)
				{
					BaseRuleActivity.startForResult(RulesActivity.this, SpeedActivity.class, 0, objData.ObjId, defaultActions(), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuBraking)
				{
					BaseRuleActivity.startForResult(RulesActivity.this, BrakingActivity.class, 0, objData.ObjId, actionsExcept(distinctActions(brakingRules), null), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuAcceleration)
				{
					BaseRuleActivity.startForResult(RulesActivity.this, AccelerationActivity.class, 0, objData.ObjId, actionsExcept(distinctActions(accelerationRules), null), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuSideForces)
				{
					BaseRuleActivity.startForResult(RulesActivity.this, SideForcesActivity.class, 0, objData.ObjId, actionsExcept(distinctActions(sideForcesRules), null), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuBumps)
				{
					BaseRuleActivity.startForResult(RulesActivity.this, BumpsActivity.class, 0, objData.ObjId, actionsExcept(distinctActions(bumpsRules), null), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuShipmentItem)
				{
					BaseRuleActivity.startForResult(RulesActivity.this, ShipmentItemRealizationRuleActivity.class, 0, objData.ObjId, actionsExcept(distinctActions(shipmentItemRules), null), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuSensorbin)
				{
					BaseRuleActivity.startForResult(RulesActivity.this, SensorbinIgnitionOffRuleActivity.class, 0, objData.ObjId, actionsExcept(distinctActions(parkingRules), null), null);
				}
				else if (menuItem.getItemId() == ViewIds.menuRota)
				{
					BaseRuleActivity.startForResult(RulesActivity.this, RotaActivity.class, 0, objData.ObjId, actionsExcept(distinctActions(rotaRules), null), null);
				}
				return false;
			}
		});

		// The speed dial stays off until the first rules are distributed, because onPrepareMenu
		// and the click handler read objData and the rule lists.
		speedDial.setEnabled(false);

		areaContainer = findViewById(ViewIds.areaContainer);
		speedingContainer = findViewById(ViewIds.speedingContainer);
		brakingContainer = findViewById(ViewIds.brakingContainer);
		parkingContainer = findViewById(ViewIds.parkingContainer);
		rotaContainer = findViewById(ViewIds.rotaContainer);

		// These fragments come from the rules_screen layout, so they can be found only after
		// setContentView has inflated it; each gets the same two settings.
		areaFragment =  (AreaRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.areaFragment);
		areaFragment.setSmoothScrolling(false);
		areaFragment.setFixedSize(false);
		speedingFragment =  (SpeedingRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.speedingFragment);
		speedingFragment.setSmoothScrolling(false);
		speedingFragment.setFixedSize(false);

		speedFragment =  (SpeedRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.speedFragment);
		speedFragment.setSmoothScrolling(false);
		speedFragment.setFixedSize(false);
		brakingFragment =  (BrakingRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.brakingFragment);
		brakingFragment.setSmoothScrolling(false);
		brakingFragment.setFixedSize(false);

		accelerationFragment =  (AccelerationRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.accelerationFragment);
		accelerationFragment.setSmoothScrolling(false);
		accelerationFragment.setFixedSize(false);
		rotaFragment =  (RotaRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.rotaFragment);
		rotaFragment.setSmoothScrolling(false);
		rotaFragment.setFixedSize(false);

		bumpsFragment =  (BumpsRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.bumpsFragment);
		bumpsFragment.setSmoothScrolling(false);
		bumpsFragment.setFixedSize(false);
		sideForcesFragment =  (SideForcesRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.sideForcesFragment);
		sideForcesFragment.setSmoothScrolling(false);
		sideForcesFragment.setFixedSize(false);

		shipmentItemFragment =  (ShipmentItemRealizationRuleRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.shipmentItemFragment);
		shipmentItemFragment.setSmoothScrolling(false);
		shipmentItemFragment.setFixedSize(false);
		sensorbinFragment =  (SensorbinIgnitionOffRuleRecyclerFragment) getSupportFragmentManager().findFragmentById(ViewIds.sensorbinFragment);
		sensorbinFragment.setSmoothScrolling(false);
		sensorbinFragment.setFixedSize(false);
	}

	/**
	 * Collects the action of each rule once, in first-seen order, comparing with equals; a null
	 * list yields an empty list. For example, actions Alarm, Warning, Alarm give [Alarm, Warning].
	 */
	private ArrayList<ClientRuleAction> distinctActions(ArrayList<? extends RuleData> rules)
	{
		ArrayList<ClientRuleAction> actions = new ArrayList<>();
		if (rules != null)
		{
			for (RuleData rule : rules)
			{
				if (actions.contains(rule.getAction()) == false)
				{
					actions.add(rule.getAction());
				}
			}
		}
		return actions;
	}

	/**
	 * Builds a new list each call, because actionsExcept removes entries from what it gets back.
	 */
	private ArrayList<ClientRuleAction> defaultActions()
	{
		ArrayList<ClientRuleAction> actions = new ArrayList<>();
		actions.add(ClientRuleAction.Warning);
		actions.add(ClientRuleAction.Alarm);
		return actions;
	}

	// Default actions minus those already taken by other rules, keeping the one passed as except
	private ArrayList<ClientRuleAction> actionsExcept(ArrayList<ClientRuleAction> actions, ClientRuleAction except)
	{
		// Example: actions [Warning, Alarm] with except Warning give [Warning], so an edited rule
		// keeps its own action; with except null they give an empty list. An action missing from
		// the defaults removes nothing.
		ArrayList<ClientRuleAction> result = defaultActions();
		for (ClientRuleAction item : actions)
		{
			if (item != except)
			{
				result.remove(item);
			}
		}
		return result;
	}

	/**
	 * Resolves the object from the id in the launching intent, titles the toolbar with its name
	 * and then loads its rules; objData must be set here before the menu or editors use it.
	 */
	@Override protected void onLoginComplete(boolean result)
	{
		Bundle b = getIntent().getExtras();
		objData = SessionManager.getInstance().getObj(b.getInt("OBJ_ID_BUNDLE_KEY"));

		setupToolbarWithStrings(ViewIds.toolbar, getString(StringRes.rulesTitle), objData.ObjName, IconRes.navigationIcon, true, null, new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				onBackPressed();
			}
		});
		loadRules();
	}

	/**
	 * Shows the progress indicator, asks SessionManager to reload the object's rules and stops the
	 * indicator in onDone.
	 */
	private void loadRules()
	{
		final Activity activity = this;
		startDefaultProgress();
		SessionManager.getInstance().reloadRules(objData.ObjId, new SessionManager.RulesCallback()
		{
			@Override public void onRules(ArrayList<RuleData> rules)
			{
				distributeRules(rules);
			}

			@Override public void onError(int code, Exception e)
			{
				// On failure the user gets a toast and the screen is distributed an empty list, so
				// the containers hide, the empty placeholder shows and the speed dial still
				// becomes usable.
				Toast.makeText(activity, getString(StringRes.rulesLoadFailed), Toast.LENGTH_LONG).show();
				distributeRules(new ArrayList<RuleData>());
			}

			@Override public void onDone()
			{
				stopDefaultProgress();
			}
		});
	}

	/**
	 * Rebuilds every per-type list from rules, refreshes container visibility, enables the speed
	 * dial, toggles the empty placeholder and notifies listeners with the list as received.
	 */
	private void distributeRules(ArrayList<RuleData> rules)
	{
		areaRules = new ArrayList<>();
		speedRules = new ArrayList<>();
		speedingRules = new ArrayList<>();
		brakingRules = new ArrayList<>();
		accelerationRules = new ArrayList<>();
		sideForcesRules = new ArrayList<>();
		bumpsRules = new ArrayList<>();
		shipmentItemRules = new ArrayList<>();
		parkingRules = new ArrayList<>();
		rotaRules = new ArrayList<>();

		// The instanceof chain stops at the first match, so a rule lands in exactly one list; a
		// rule of none of these types goes into no list but still reaches the listeners below.
		for (RuleData item : rules)
		{
			if (item instanceof RectangleAreaRuleData)
			{
				areaRules.add((RectangleAreaRuleData) item);
			}
			else if (item instanceof SpeedRuleData)
			{
				speedRules.add((SpeedRuleData) item);
			}
			else if (item instanceof SpeedingRuleData)
			{
				speedingRules.add((SpeedingRuleData) item);
			}
			else if (item instanceof BrakingRuleData)
			{
				brakingRules.add((BrakingRuleData) item);
			}
			else if (item instanceof AccelerationRuleData)
			{
				accelerationRules.add((AccelerationRuleData) item);
			}
			else if (item instanceof SideForcesRuleData)
			{
				sideForcesRules.add((SideForcesRuleData) item);
			}
			else if (item instanceof BumpsRuleData)
			{
				bumpsRules.add((BumpsRuleData) item);
			}
			else if (item instanceof ShipmentItemRealizationRuleData)
			{
				shipmentItemRules.add((ShipmentItemRealizationRuleData) item);
			}
			else if (item instanceof ParkingRuleData)
			{
				parkingRules.add((ParkingRuleData) item);
			}
			else if (item instanceof RotaRuleData)
			{
				rotaRules.add((RotaRuleData) item);
			}
		}

		updateGroupVisibility();

		// Enabled only now that objData is set and the rule lists are filled.
		speedDial.setEnabled(true);

		// The empty text and image show only when no rule at all was received, not when just one
		// type is empty.
		emptyText.setVisibility(rules!=null && rules.size() == 0 ? View.VISIBLE : View.GONE);
		emptyImage.setVisibility(rules!=null && rules.size() == 0 ? View.VISIBLE : View.GONE);
		for (RulesListener listener : listeners)
		{
			listener.onRulesLoaded(rules);
		}
	}

	private void updateGroupVisibility()
	{
		// Area and rota have their own containers, while speeding and speed share one, braking,
		// acceleration, side forces and bumps share one, and parking and shipment item share one.
		// For example, a single bumps rule shows only the braking container.
		areaContainer.setVisibility(areaRules.size() > 0 ? View.VISIBLE : View.GONE);

		speedingContainer.setVisibility(speedingRules.size() > 0 || speedRules.size() > 0 ? View.VISIBLE : View.GONE);
		brakingContainer.setVisibility(brakingRules.size() > 0 || bumpsRules.size() > 0 || accelerationRules.size() > 0 || sideForcesRules.size() > 0 || bumpsRules.size() > 0 ? View.VISIBLE : View.GONE);
		parkingContainer.setVisibility(parkingRules.size() > 0 || shipmentItemRules.size() > 0 ? View.VISIBLE : View.GONE);

		rotaContainer.setVisibility(rotaRules.size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes 0 and 1 with RESULT_OK re-sort the rules SessionManager holds, without
		// fetching them again; any other result is passed to the base class.
		if ((requestCode == 1
				|| requestCode == 0)
				&& resultCode == Activity.RESULT_OK)
		{
			distributeRules(SessionManager.getInstance().getRules());
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// Clearing after super.onDestroy means no listener is notified once the activity is gone,
		// and the activity holds no references to them.
		listeners.clear();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home triggers back navigation, and the item is still passed to the base class, whose
		// return value is used.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override public ArrayList<RectangleAreaRuleData> getRectangleAreaRules()
	{
		return areaRules;
	}

	@Override public ProgressLayout getProgressLayout()
	{
		// Looks the layout up on each call instead of caching it.
		return findViewById(ViewIds.progressLayout);
	}

	@Override public ArrayList<SpeedRuleData> getSpeedRules()
	{
		return speedRules;
	}

	@Override public ArrayList<SpeedingRuleData> getSpeedingRules()
	{
		return speedingRules;
	}

	@Override public ArrayList<BrakingRuleData> getBrakingRules()
	{
		return brakingRules;
	}

	@Override public ArrayList<AccelerationRuleData> getAccelerationRules()
	{
		return accelerationRules;
	}

	@Override public ArrayList<SideForcesRuleData> getSideForcesRules()
	{
		return sideForcesRules;
	}

	@Override
	public ArrayList<BumpsRuleData> getBumpsRules()
	{
		return bumpsRules;
	}

	@Override
	public void addListener(RulesListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(RulesListener listener)
	{
		listeners.remove(listener);
	}

	@Override public ArrayList<ShipmentItemRealizationRuleData> getShipmentItemRealizationRules()
	{
		return shipmentItemRules;
	}

	@Override public ArrayList<ParkingRuleData> getParkingRules()
	{
		return parkingRules;
	}

	/**
	 * Opens the editor for the replaced rule's type, passing its id and the actions still free.
	 * Area and speed rules pass a null list, so both default actions are offered; the other types
	 * exclude actions held by rules of the same type except the edited rule's own. A type outside
	 * the chain throws UnsupportedTypeException, and a null item does nothing.
	 */
	@Override public void onItemReplaced(final UndoableAdapter.UndoableViewHolder<RuleData> holder, final RuleData item, final RuleData previous)
	{
		if (item != null)
		{
			Class activity;
			ArrayList<? extends RuleData> rules = null;

			if (item instanceof RectangleAreaRuleData)
			{
				activity = AreaActivity.class;
			}
			else if (item instanceof SpeedRuleData)
			{
				activity = SpeedActivity.class;
			}
			else if (item instanceof SpeedingRuleData)
			{
				activity = SpeedingActivity.class;
				rules = speedingRules;
			}
			else if (item instanceof BrakingRuleData)
			{
				activity = BrakingActivity.class;
				rules = brakingRules;
			}
			else if (item instanceof AccelerationRuleData)
			{
				activity = AccelerationActivity.class;
				rules = accelerationRules;
			}
			else if (item instanceof SideForcesRuleData)
			{
				activity = SideForcesActivity.class;
				rules = sideForcesRules;
			}
			else if (item instanceof BumpsRuleData)
			{
				activity = BumpsActivity.class;
				rules = bumpsRules;
			}
			else if (item instanceof ShipmentItemRealizationRuleData)
			{
				activity = ShipmentItemRealizationRuleActivity.class;
				rules = shipmentItemRules;
			}
			else if (item instanceof ParkingRuleData)
			{
				activity = SensorbinIgnitionOffRuleActivity.class;
				rules = parkingRules;
			}
			else if (item instanceof RotaRuleData)
			{
				activity = RotaActivity.class;
				rules = rotaRules;
			}
			else
			{
				throw new UnsupportedTypeException(item.getClass().getName() + " class is not supported yet");
			}

			// The rule id is cast to int for the editor; the holder's transition view is used for
			// the animation when a holder is given.
			BaseRuleActivity.startForResult(this, activity, (int)item.getId(), objData.ObjId, actionsExcept(distinctActions(rules), item.getAction()), holder != null?holder.getTransitionView():null);
		}
	}

	@Override public void onItemRemoved(final UndoableAdapter.UndoableViewHolder<RuleData> holder, final RuleData item, int position)
	{
		// The deletion is sent to SessionManager, and the local lists are updated at once below
		// without waiting for the reply. On error, unless the activity is finishing, a message is
		// shown and loadRules refetches everything, which puts the rule back if it was not
		// deleted.
		SessionManager.getInstance().deleteRule(item, new SessionManager.RuleCallback()
		{
			@Override public void onRules(ArrayList<RuleData> rules)
			{
			}

			@Override public void onError(int code, Exception e)
			{
				if (isFinishing() == false)
				{
					handleErrorCode(code);
					loadRules();
				}
			}

			@Override public void onDone()
			{

			}
		});

		// Removes the item from its type's list by equals; an item of none of these types changes
		// no list.
		if (item instanceof RectangleAreaRuleData)
		{
			areaRules.remove(item);
		}
		else if (item instanceof SpeedRuleData)
		{
			speedRules.remove(item);
		}
		else if (item instanceof SpeedingRuleData)
		{
			speedingRules.remove(item);
		}
		else if (item instanceof BrakingRuleData)
		{
			brakingRules.remove(item);
		}
		else if (item instanceof AccelerationRuleData)
		{
			accelerationRules.remove(item);
		}
		else if (item instanceof SideForcesRuleData)
		{
			sideForcesRules.remove(item);
		}
		else if (item instanceof BumpsRuleData)
		{
			bumpsRules.remove(item);
		}
		else if (item instanceof ShipmentItemRealizationRuleData)
		{
			shipmentItemRules.remove(item);
		}
		else if (item instanceof ParkingRuleData)
		{
			parkingRules.remove(item);
		}
		else if (item instanceof RotaRuleData)
		{
			rotaRules.remove(item);
		}

		updateGroupVisibility();

		// Listeners receive the remaining rules in this order: area, speeding, speed, braking,
		// acceleration, side forces, bumps, shipment item, parking, rota.
		ArrayList<RuleData> result = new ArrayList<>();
		result.addAll(areaRules);
		result.addAll(speedingRules);
		result.addAll(speedRules);
		result.addAll(brakingRules);
		result.addAll(accelerationRules);
		result.addAll(sideForcesRules);
		result.addAll(bumpsRules);
		result.addAll(shipmentItemRules);
		result.addAll(parkingRules);
		result.addAll(rotaRules);
		for (RulesListener listener : listeners)
		{
			listener.onRulesLoaded(result);
		}
	}

	/**
	 * Shows the error message that a rule call reported, by its string id.
	 */
	private void handleErrorCode(int code)
	{
		// The code is passed as a string resource id, so Toast looks up that message.
		Toast.makeText(this, code, Toast.LENGTH_LONG).show();
	}

	@Override public void onSelectionChanged(RuleData item, RuleData after)
	{

	}

	@Override
	public ArrayList<RotaRuleData> getRotaRules()
	{
		return rotaRules;
	}
}
