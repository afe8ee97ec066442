/*
 * Shows one object's control screen: a single-tab pager holding a control fragment, plus toolbar
 * actions that drive that fragment. The object comes from the launching intent or from saved state
 * in initViews, and is saved back in onSaveInstanceState. The controlEnabled flag, set in
 * onDriveModeChanged, is shared by all the callbacks. It decides whether a toolbar action only
 * requests a command or sends it through connection.service, which menu items are visible, and
 * whether input states reach the fragment. After login, the object's service data is fetched with
 * SessionManager.getBtData and passed to the connection; the connect item sends the same list
 * again.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import res.ids.ConstRes;
import app.MenuRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.analytics.ApiEngine;
import app.contracts.SessionManager;
import pl.cysavo.pda.android.shared.data.BTCarControlServiceData;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ObjInputStateData;
import pl.cysavo.pda.android.shared.fragments.CarControlFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;

public class CarControlActivity extends DataSyncActivity {

	/**
	 * Read in initViews under "OBJ_DATA_KEY" and dereferenced without null checks in
	 * onLoginComplete and showShipmentChanges, so that key must hold an object.
	 */
	private ClientObjDataExtended clientData;

	/**
	 * Assigned at the end of initViews, either reused from the fragment manager or newly created;
	 * callbacks that may run earlier check it for null.
	 */
	private CarControlFragment controlFragment;

	private TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private Menu optionsMenu;
	/**
	 * Mirrors the last value passed to onDriveModeChanged; it starts false, so request actions and
	 * the connect item apply until drive mode is reported.
	 */
	private boolean controlEnabled = false;

	/**
	 * Stays null until a getBtData success, so the connect item passes null to sendDataToService
	 * until then.
	 */
	private ArrayList<BTCarControlServiceData> serviceDataList = null;

    /**
     * Packs the object under the same key initViews reads. From Lollipop on it passes a
     * scene-transition bundle; below that it passes an empty Bundle.
     */
    public static void start(final Activity activity, final ClientObjDataExtended objData) {
		final Intent intent = new Intent(activity, CarControlActivity.class);

		intent.putExtra("OBJ_DATA_KEY", objData);

        final Bundle transition = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? ActivityOptions.makeSceneTransitionAnimation(activity).toBundle() : new Bundle();
        activity.startActivity(intent, transition);
    }

	@Override
	public ProgressLayout getProgressLayout() {
		return findViewById(ViewIds.car_control_progress_layout);
	}

	@Override
	protected FrameLayout getOverlayContainer() {
		return getProgressLayout();
	}

	@Override
	public void showShipmentChanges(ArrayList<ClientObjDataExtended> clientObjDataList) {
		// Only outside drive mode: each list entry whose id equals this object's id and has a last
		// state pushes its active inputs to the fragment, so a duplicate entry applies them again.
		if (!controlEnabled) {
			for (final ClientObjDataExtended objData : clientObjDataList) {
				if (objData.getObjId() == clientData.getObjId() && objData.getLastState() != null) {
					controlFragment.applyActiveInputs(objData.getLastState().ActiveInputs);
				}
			}
		}
	}

	@Override
	protected void updateSnackbar(final boolean isConnected, final ClientObjDataExtended objDataExtended) {
		super.updateSnackbar(isConnected, objDataExtended);
		// The fragment is set only at the end of initViews, so this guard covers calls that arrive
		// before it exists.
		if (controlFragment != null) {
			controlFragment.setStatusText(getString(isConnected ? StringRes.status_state_connected : StringRes.status_state_disconnected));
		}
	}

	@Override
	protected void onDriveModeChanged(final boolean isDriveMode) {
		if (controlFragment != null) {
			controlFragment.setStatusText(getString(isDriveMode ? StringRes.control_drive_control_status : StringRes.status_disable_control));
			controlFragment.setControlsDisabled(isDriveMode);
		}
		// Stored after the fragment update, and onPrepareOptionsMenu reads it to choose between
		// the connect item and the drive-mode items.
		controlEnabled = isDriveMode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		getMenuInflater().inflate(MenuRes.menu_car_control, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// The connect item is shown only outside drive mode; disconnect and the listed command
		// items only in it. Items not listed here keep their layout visibility.
		final MenuItem connectItem = menu.findItem(ViewIds._connect);
		connectItem.setVisible(!controlEnabled);

		final MenuItem disconnectItem = menu.findItem(ViewIds._disconnect);
		disconnectItem.setVisible(controlEnabled);

		menu.findItem(ViewIds._se).setVisible(controlEnabled);
		menu.findItem(ViewIds._sd).setVisible(controlEnabled);
		menu.findItem(ViewIds._ru).setVisible(controlEnabled);

		menu.findItem(ViewIds._ac0).setVisible(controlEnabled);
		menu.findItem(ViewIds._ac1).setVisible(controlEnabled);

		menu.findItem(ViewIds._ac3).setVisible(controlEnabled);
        menu.findItem(ViewIds._ac2).setVisible(controlEnabled);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the intent's key, so initViews can read the object back from saved state
		// after recreation.
		outState.putSerializable("OBJ_DATA_KEY", clientData);
	}
	
	@Override
	protected void onCarDataReceived(final BTCarControlServiceData serviceData, final ArrayList<BTCarControlServiceData> devices,
									 final boolean isConnected) {
		if (controlFragment != null) {
			// With service data, the fragment shows the beacon distance for its MAC address and,
			// outside drive mode, a disabled-control status. With null it shows the literal
			// "Disconnected".
			if (serviceData != null) {
				controlFragment.showDistance(serviceData.MacAddress, serviceData.lastBeaconResultDistance.get());
				if (!controlEnabled) {
					controlFragment.setStatusText(getString(StringRes.status_disable_control));
				}
			} else {
				controlFragment.setStatusText("Disconnected");
			}
		}
	}

	@Override
	protected void onInputStateReceived(final ObjInputStateData inputsStateData) {
		// Input states are forwarded only in drive mode, while showShipmentChanges covers the
		// other mode, so the fragment is fed from one source at a time.
		if (controlEnabled && inputsStateData != null && controlFragment != null) {
			controlFragment.updateInputStates(inputsStateData);
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
        setContentView(ConstRes.activity_car_control);
        
        // Saved state takes precedence over intent extras, so a recreated activity keeps the
        // object it last saved.
        final Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        clientData = (ClientObjDataExtended) bundle.getSerializable("OBJ_DATA_KEY");
        
        // Each command item follows one pattern: outside drive mode it calls the fragment's
        // request method, in drive mode the matching send method with connection.service. The
        // handler returns false in every branch.
        setupToolbarWithStrings(ViewIds._ident_control_toolbar, "", null, getToolbarNavigationIconRes(), false, new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				if (controlFragment == null) {
					return false;
				}

				if (item.getItemId() == ViewIds._cu) {
					if (!controlEnabled) {
						controlFragment.requestCu();
					} else {
						controlFragment.sendCu(connection.service);
					}
				} else if (item.getItemId() == ViewIds._cu1) {
					if (!controlEnabled) {
						controlFragment.requestCu1();
					} else {
						controlFragment.sendCu1(connection.service);
					}
				} else if (item.getItemId() == ViewIds._cu2) {
					if (!controlEnabled) {
						controlFragment.requestCu2();
					} else {
						controlFragment.sendCu2(connection.service);
					}
				} else if (item.getItemId() == ViewIds._af) {
					if (!controlEnabled) {
						controlFragment.requestAf();
					} else {
						controlFragment.sendAf(connection.service);
					}
				} else if (item.getItemId() == ViewIds._cl) {
					if (!controlEnabled) {
						controlFragment.requestCl();
					} else {
						controlFragment.sendCl(connection.service);
					}
				} else if (item.getItemId() == ViewIds._re) {
					if (!controlEnabled) {
						controlFragment.requestRe();
					} else {
						controlFragment.sendRe(connection.service);
					}
				} else if (item.getItemId() == ViewIds._connect) {
					// Connect re-sends the fetched list, and disconnect sends null in its place.
					// Both do nothing until the connection and its service exist.
					if (connection != null && connection.service != null) {
						connection.sendDataToService(serviceDataList, null, false);
					}
				} else if (item.getItemId() == ViewIds._disconnect) {
					if (connection != null && connection.service != null) {
						connection.sendDataToService(null, null, false);
					}
				} else if (item.getItemId() == ViewIds._se) {
					if (!controlEnabled) {
						controlFragment.requestSe();
					} else {
						controlFragment.sendSe(connection.service);
					}
				} else if (item.getItemId() == ViewIds._sd) {
					if (!controlEnabled) {
						controlFragment.requestSd();
					} else {
						controlFragment.sendSd(connection.service);
					}
				} else if (item.getItemId() == ViewIds._ru) {
					if (!controlEnabled) {
						controlFragment.requestRu();
					} else {
						controlFragment.sendRu(connection.service);
					}
				} else if (item.getItemId() == ViewIds._ac0) {
					if (!controlEnabled) {
						controlFragment.requestAc0();
					} else {
						controlFragment.sendAc0(connection.service);
					}
				} else if (item.getItemId() == ViewIds._ac1) {
					if (!controlEnabled) {
						controlFragment.requestAc1Command();
					} else {
						controlFragment.sendAc1Command(connection.service);
					}
				} else if (item.getItemId() == ViewIds._ac3) {
					if (!controlEnabled) {
						controlFragment.requestAc3();
					} else {
						controlFragment.sendAc3(connection.service);
					}
				} else if (item.getItemId() == ViewIds._ac2) {
					if (!controlEnabled) {
						controlFragment.requestAc2();
					} else {
						controlFragment.sendAc2(connection.service);
					}
				}
				return false;
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        // The adapter is attached before controlFragment is assigned at the end of this method.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(ViewIds._pager);
		viewPager.setAdapter(pagerAdapter);

		final TabLayout tabLayout = findViewById(ViewIds.tabs);
        tabLayout.setupWithViewPager(viewPager);
        
        // The adapter returns this field for position 0, so the pager sees whatever it holds when
        // it asks for that item.
        // After recreation the pager restores its own fragment instance, so reuse that one.
        final Fragment restoredFragment = getSupportFragmentManager().findFragmentById(ViewIds._pager);
        controlFragment = restoredFragment instanceof CarControlFragment ? (CarControlFragment) restoredFragment : new CarControlFragment();
	}

	@Override
	protected void onLoginComplete(final boolean needsLogin) {
		super.onLoginComplete(needsLogin);

		// Gives the fragment its object and last known inputs before the asynchronous fetch, so
		// the screen shows state while the request runs.
		getSupportActionBar().setTitle(clientData.ObjName);

		controlFragment.setObjData(clientData);
		if (clientData.getLastState() != null) {
			controlFragment.applyActiveInputs(clientData.getLastState().ActiveInputs);
		}

		SessionManager.getBtData(clientData.ObjId, new ApiEngine.ResultCallback<BTCarControlServiceData>() {

			@Override
			public void onSuccess(final BTCarControlServiceData model) {
				// Each success replaces the list, which holds at most one entry. It goes to the
				// service only when the model is non-null and the service is bound; otherwise it
				// waits for the connect item.
				serviceDataList = new ArrayList<>();
				if (model != null) {
			    	serviceDataList.add(model);
				}
		    	if (serviceDataList.size() > 0 && connection != null && connection.service != null) {
					connection.sendDataToService(serviceDataList, null, false);
				}
			}

			@Override
			public void onFailure(final int errorCode) {
				// Failure only reports a configuration error in the status text, and
				// serviceDataList keeps its previous value.
				if (controlFragment != null) {
					controlFragment.setStatusText(getString(StringRes.error_service_config));
				}
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * These four overrides return true to opt into behaviour that the base activity controls.
	 */
	@Override
	protected boolean isCarControlEnabled() {
		return true;
	}

	@Override
	protected boolean isSnackbarEnabled() {
		return true;
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}

	@Override
	protected boolean usesRecData() {
		return true;
	}

	/**
	 * Pager with exactly one page. Position 0 returns the activity's controlFragment field and the
	 * control tab title; any other position yields null.
	 */
	public class TabPagerAdapter extends FragmentStatePagerAdapter {

	    public TabPagerAdapter(final FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public CharSequence getPageTitle(final int position) {
	        switch (position) {
	        case 0:
	        	return getString(StringRes.tab_car_control);
	        }
	        return null;
	    }

	    @Override
	    public Fragment getItem(final int position) {
	        switch (position) {
		        case 0:
		        	return controlFragment;
	        }
	        return null;
	    }

		@Override
	    public int getCount() {
	        return 1;
	    }
	}
}
