/*
 * Charts one object's history records over a time range. start puts the object and both DateTime
 * bounds into the intent, and initViews reads the bounds back. After login the toolbar shows the
 * object name and the date range. History comes from HistoryCache or, on a miss, from
 * SessionManager.loadHistory. showCharts then builds one chart fragment per available metric,
 * lists their labels in a spinner, and swaps the chart container to the chosen fragment.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.base.BaseApplication;
import app.contracts.SessionManager;
import app.driving.list.LabelSpinnerAdapter;
import app.util.DateUtils;
import app.util.HistoryCache;

import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.cysavo.pda.android.shared.fragments.HistoryChartBaseFragment;
import pl.cysavo.pda.android.shared.fragments.HistoryChartFragment;
import pl.cysavo.pda.android.shared.fragments.TrackChartFragment;
import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ClientObjData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public class ChartActivity extends ObjDataActivity {

	/**
	 * Read only from intent extras and converted with toDate in onLoginComplete without a null
	 * check, so start must supply both.
	 */
	private org.joda.time.DateTime startTime;
	private org.joda.time.DateTime stopTime;

	public static void start(final Activity activity, final ClientObjData objData,
							 final org.joda.time.DateTime startTime, final org.joda.time.DateTime stopTime) {
		final Intent intent = new Intent(activity, ChartActivity.class);

		intent.putExtra("OBJ_DATA_KEY", objData);
		intent.putExtra("START_TIME_BUNDLE_KEY", startTime);
		intent.putExtra("STOP_TIME_BUNDLE_KEY", stopTime);

		// From Lollipop on a scene transition is passed; older versions start the activity without
		// options.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			activity.startActivity(intent, android.app.ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
		} else  {
			activity.startActivity(intent);
		}
	}

	@Override
	public ProgressLayout getProgressLayout() {
		return findViewById(ViewIds.progress_layout);
	}

	/**
	 * Builds the charts in a fixed order, which is also the spinner order: speed, sensor rota,
	 * fuel, calculated distance, battery, temperatures 1 to 4, and internal temperature. Speed and
	 * distance are always present; the rest depend on object flags. For example, an object whose
	 * only set flag is IsFuelVehicle yields three charts: speed, fuel and distance. Each chart
	 * pairs a label and a key with a ValueProvider that reads one record field.
	 */
	private ArrayList<HistoryChartBaseFragment> createChartFragments(final HistoryExtendedData trackData, final Typeface robotoLight) {
		final ArrayList<HistoryChartBaseFragment> fragments = new ArrayList<>();

		final HistoryChartBaseFragment speedTimeFragment = new TrackChartFragment();
		speedTimeFragment.configure(trackData, getString(StringRes.chart_label_speed_histogram), getString(StringRes.chart_key_speed_histogram), robotoLight,
				new HistoryChartBaseFragment.ValueProvider() {
					@Override
					public float getValue(ClientRecData value) {
						return value.Speed;
					}
				});
		fragments.add(speedTimeFragment);

		if (objData.IsSensorRota) {
			final HistoryChartBaseFragment sensorRotaFragment = new TrackChartFragment();
			sensorRotaFragment.configure(trackData, getString(StringRes.chart_label_sensor_rota), getString(StringRes.chart_key_sensor_rota), robotoLight,
					new HistoryChartBaseFragment.ValueProvider() {
						@Override
						public float getValue(ClientRecData value) {
							return value.SensorRota;
						}
					});
			fragments.add(sensorRotaFragment);
		}

		if (objData.IsFuelVehicle) {
			final HistoryChartBaseFragment fuelFragment = new TrackChartFragment();
			fuelFragment.configure(trackData, getString(StringRes.chart_label_fuel), getString(StringRes.chart_key_fuel), robotoLight,
					new HistoryChartBaseFragment.ValueProvider() {
						@Override
						public float getValue(ClientRecData value) {
							return (float) value.SensorFuel;
						}
					});
			fragments.add(fuelFragment);
		}

		final HistoryChartBaseFragment distFragment = new TrackChartFragment();
		distFragment.configure(trackData, getString(StringRes.chart_label_calcdist), getString(StringRes.chart_key_calcdist), robotoLight,
				new HistoryChartBaseFragment.ValueProvider() {
					@Override
					public float getValue(ClientRecData value) {
						return (float) value.CalcDist;
					}
				});
		fragments.add(distFragment);
		
		if (objData.HasBattery) {
			// Battery and temperature metrics use HistoryChartFragment, while speed, sensor rota,
			// fuel and distance use TrackChartFragment.
			final HistoryChartBaseFragment batteryFragment = new HistoryChartFragment();
			batteryFragment.configure(trackData, getString(StringRes.chart_label_battery), getString(StringRes.chart_key_battery), robotoLight,
					new HistoryChartBaseFragment.ValueProvider() {
						@Override
						public float getValue(ClientRecData value) {
							// Battery levels are stored as text, and the "%" is stripped before
							// parsing: "87%" gives 87.0. Null or empty gives 0, and other
							// non-numeric text makes Float.parseFloat throw NumberFormatException.
							if (value.BatteryLevel != null && !value.BatteryLevel.isEmpty()) {
								return Float.parseFloat(value.BatteryLevel.replace("%", ""));
							}
							return 0;
						}
					});
			fragments.add(batteryFragment);
		}

		if (objData.IsTempFirstSensor) {
			final HistoryChartBaseFragment tempFirstFragment = new HistoryChartFragment();
			// Temperature charts take their label and key from the object's own input name and
			// unit fields instead of string resources.
			tempFirstFragment.configure(trackData, objData.Temp1InputName, objData.Temp1Unit, robotoLight,
				new HistoryChartBaseFragment.ValueProvider() {
					@Override
					public float getValue(ClientRecData value) {
						return value.SensorTemp1;
					}
				});
			fragments.add(tempFirstFragment);
		}

		if (objData.IsTempSecondSensor) {
			final HistoryChartBaseFragment tempFirstFragment = new HistoryChartFragment();
			tempFirstFragment.configure(trackData, objData.Temp2InputName, objData.Temp2Unit, robotoLight,
				new HistoryChartBaseFragment.ValueProvider() {
					@Override
					public float getValue(ClientRecData value) {
						return value.SensorTemp2;
					}
				});
			fragments.add(tempFirstFragment);
		}

		if (objData.IsTempThirdSensor) {
			final HistoryChartBaseFragment tempFirstFragment = new HistoryChartFragment();
			tempFirstFragment.configure(trackData, objData.Temp3InputName, objData.Temp3Unit, robotoLight,
				new HistoryChartBaseFragment.ValueProvider() {
					@Override
					public float getValue(ClientRecData value) {
						return value.SensorTemp3;
					}
				});
			fragments.add(tempFirstFragment);
		}

		if (objData.IsTempFourthSensor) {
			final HistoryChartBaseFragment tempFirstFragment = new HistoryChartFragment();
			tempFirstFragment.configure(trackData, objData.Temp4InputName, objData.Temp4Unit, robotoLight,
				new HistoryChartBaseFragment.ValueProvider() {
					@Override
					public float getValue(ClientRecData value) {
						return value.SensorTemp4;
					}
				});
			fragments.add(tempFirstFragment);
		}

		if (objData.IsInternalTemperature) {
			final HistoryChartBaseFragment tempFirstFragment = new HistoryChartFragment();
			tempFirstFragment.configure(trackData, objData.InternalTempInputName, objData.InternalTempUnit, robotoLight,
				new HistoryChartBaseFragment.ValueProvider() {
					@Override
					public float getValue(ClientRecData value) {
						return value.InternalTemp;
					}
				});
			fragments.add(tempFirstFragment);
		}

      	return fragments;
	}
	
	private void showCharts(final HistoryExtendedData trackData) {
		// The font is loaded from assets on each call and passed in as the robotoLight parameter.
		final Typeface typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
		final ArrayList<HistoryChartBaseFragment> chartFragments = createChartFragments(trackData, typeface);
		
		Spinner rangeSpinner = findViewById(ViewIds.spinner_chart_range);
		final ArrayList<String> items = new ArrayList<>();
		for(final HistoryChartBaseFragment f : chartFragments) {
			items.add(f.getLabel());
		}
		
		rangeSpinner.setAdapter(new LabelSpinnerAdapter(this, items, null, ConstRes.spinner_label, ConstRes.spinner_label_dropdown));

		// Spinner reports its initial selection through this listener, so the first chart appears
		// without user action.
		rangeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

	        @Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

				// The position indexes chartFragments directly, which works because items was
				// built from the same list in the same order.
				final Fragment fragment = chartFragments.get(position);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					fragment.setEnterTransition(new android.transition.Slide(android.view.Gravity.LEFT));
					fragment.setExitTransition(new android.transition.Slide(android.view.Gravity.RIGHT));
				}

				final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// Replaced charts are kept off the back stack, so Back leaves the activity instead
				// of stepping through earlier charts.
				transaction.disallowAddToBackStack();
				transaction.replace(ViewIds._chart_container, fragment);
				transaction.commit();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
	    });
	}

	@Override
	protected void initViews(final Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		// Unlike the bounds, nothing here falls back to saved state; the intent extras are read on
		// every creation.
		final Bundle bundle = getIntent().getExtras();
		startTime = (org.joda.time.DateTime) bundle.getSerializable("START_TIME_BUNDLE_KEY");
		stopTime = (org.joda.time.DateTime) bundle.getSerializable("STOP_TIME_BUNDLE_KEY");

		setContentView(ConstRes.activity_history_charts);
	}

	@Override
	protected void onLoginComplete(final boolean needsLogin) {
		super.onLoginComplete(needsLogin);

		setupToolbarWithStrings(ViewIds._ident_control_toolbar, objData.ObjName,
				DateUtils.formatShortDateRange(startTime.toDate(), stopTime.toDate()),
				getToolbarNavigationIconRes(), true, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Calls the superclass onBackPressed directly, skipping any override of it
						// in this class.
						ChartActivity.super.onBackPressed();
					}
				});

		// On a cache hit the charts are shown at once, with no progress indicator and no load.
		HistoryExtendedData historyData = HistoryCache.getExtended(objData.ObjId, startTime, stopTime, true);
		if (historyData != null) {
			showCharts(historyData);
		} else {
			startDefaultProgress();

			// On a miss, the progress indicator runs until onDone, and onHistory builds the
			// charts. onPeriod and onError take no action.
			SessionManager.getInstance().loadHistory(this, objData, startTime, stopTime,
					false, BaseApplication.getInstance().isSyncEnabled(), new SessionManager.HistoryLoadCallback() {
						@Override
						public void onPeriod(final org.joda.time.DateTime startTime, final org.joda.time.DateTime stopTime) {
						}

						@Override
						public void onHistory(final HistoryExtendedData data) {
							showCharts(data);
						}

						@Override
						public void onDone() {
							stopDefaultProgress();
						}

						@Override
						public void onError(final int errorCode, final Exception e) {

						}
					});
		}
	}

}
