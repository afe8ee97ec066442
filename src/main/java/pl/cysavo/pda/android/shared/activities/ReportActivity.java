/*
 * Collects a report request for the current object: a type, a period or custom dates, and an email
 * address, then sends it through SessionManager. initViews(Bundle) sets the layout and a toolbar
 * showing the object's name. The private initViews then finds the views and fills both spinners,
 * and bindListeners wires the touch, date, period and submit handlers. The start and end dates are
 * kept normalized by setStartDate and setEndDate and mirrored into read-only fields. Picking a
 * date by hand moves the period spinner to its custom entry. Submitting validates the dates and
 * email, shows progress, and reports the outcome in a dialog.
 */
package pl.cysavo.pda.android.shared.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.contracts.SessionManager;
import app.util.ActivityUtils;
import app.util.DialogUtils;
import app.util.EmailValidator;
import app.util.FieldErrorHelper;

import pl.cysavo.pda.android.shared.view.ProgressLayout;
import pl.garbevio.m.comboclientmobile.model.ReportType;
import pl.garbevio.comboclientmobile.tools.DateTools;

public class ReportActivity extends ObjDataActivity {
	private ProgressLayout progressLayout;

	/**
	 * These stay null until the period spinner reports its initial selection (position 0, today),
	 * which sets both. validateInputs dereferences them.
	 */
	private Date startDate, endDate;
	private Spinner typeSpinner, periodSpinner;
	private EditText startDateEdit, endDateEdit, emailEdit;
	private View submitButton;

	private void bindListeners() {
		// Both spinners are made non-clickable and open only on ACTION_UP through performClick.
		// The touch listeners return true, so they consume every touch event.
		typeSpinner.setClickable(false);
		typeSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					typeSpinner.performClick();
				return true;
			}
		});

		periodSpinner.setClickable(false);
		periodSpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					periodSpinner.performClick();
				return true;
			}
		});

		// Every event except ACTION_UP is consumed without action, so one tap opens one dialog.
		// The picker starts at today, not at the field's current date.
		startDateEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP)
					return true;
				new DatePickerDialog(ReportActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker picker, int year, int month, int day) {
								Calendar calendar = Calendar.getInstance();
								calendar.set(year, month, day);
								setStartDate(calendar.getTime());
								// Position 3 has no case in the period listener's switch, so the
								// hand-picked dates are not overwritten.
								selectCustomPeriod();
							}
						},
						Calendar.getInstance().get(Calendar.YEAR),
						Calendar.getInstance().get(Calendar.MONTH),
						Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
				).show();
				return true;
			}
		});

		endDateEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP)
					return true;
				new DatePickerDialog(ReportActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker picker, int year, int month, int day) {
								Calendar calendar = Calendar.getInstance();
								calendar.set(year, month, day);
								setEndDate(calendar.getTime());
								selectCustomPeriod();
							}
						},
						Calendar.getInstance().get(Calendar.YEAR),
						Calendar.getInstance().get(Calendar.MONTH),
						Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
				).show();
				return true;
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (validateInputs())
					submitReport();
			}
		});

		periodSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				final Date currentDate = new Date();
				Calendar calendar;
				// Example: position 1 on the 10th sets the start to the 3rd and the end to today.
				// Position 2 uses Calendar.add, which clamps the day, so March 31 becomes the last
				// day of February.
				switch (position) {
				case 0:
					setStartDate(currentDate);
					setEndDate(currentDate);
					break;
				case 1:
					calendar = DateTools.toCalendar(currentDate);
					calendar.add(Calendar.DATE, -7);
					setStartDate(calendar.getTime());
					setEndDate(currentDate);
					break;
				case 2:
					calendar = DateTools.toCalendar(currentDate);
					calendar.add(Calendar.MONTH, -1);
					setStartDate(calendar.getTime());
					setEndDate(currentDate);
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	private void initViews() {
		progressLayout = findViewById(ViewIds.report_progress_layout);
		typeSpinner = findViewById(ViewIds.report_type_spinner);
		periodSpinner = (Spinner) findViewById(ViewIds.report_period_spinner);
		submitButton = findViewById(ViewIds.report_submit);
		startDateEdit = findViewById(ViewIds.report_start_date);
		endDateEdit = (EditText) findViewById(ViewIds.report_end_date);
		emailEdit = (EditText) findViewById(ViewIds.report_email);

		// With TYPE_NULL no soft keyboard appears, so dates can only come from the picker.
		startDateEdit.setRawInputType(InputType.TYPE_NULL);
		endDateEdit.setRawInputType(InputType.TYPE_NULL);

		// Only three types are offered. parseReportType matches by these displayed labels, and the
		// summary label falls through to SummarySimple.
		String[] types = {
			getString(StringRes.report_type_trace),
			getString(StringRes.report_type_trip),
			getString(StringRes.report_type_summary) };
		ArrayAdapter<String> typeAdapter =
			new ArrayAdapter<String>(this, ConstRes.report_spinner_item, types);
		typeAdapter.setDropDownViewResource(ConstRes.report_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// The description view is found from the root view on each selection and updated
				// for the parsed type.
				TextView infoText = view.getRootView().findViewById(ViewIds.report_type_description);
				switch (parseReportType(adapterView.getItemAtPosition(position).toString())) {
				case Trace:
					infoText.setText(StringRes.report_type_trace_description);
					break;
				case TripReportWithMap:
					infoText.setText(StringRes.report_type_trip_description);
					break;
				case AggressiveDriving:
					infoText.setText(StringRes.report_type_aggressive_description);
					break;
				case SummarySimple:
					infoText.setText(StringRes.report_type_summary_description);
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		// This order must match the cases in the period listener and index 3 in
		// selectCustomPeriod.
		String[] periods = {
				getString(StringRes.period_today),
				getString(StringRes.period_week),
				getString(StringRes.period_month),
				getString(StringRes.period_custom)
		};
		ArrayAdapter<String> periodAdapter = new ArrayAdapter<>(this, ConstRes.report_spinner_item, periods);
		periodAdapter.setDropDownViewResource(ConstRes.report_spinner_dropdown_item);
		periodSpinner.setAdapter(periodAdapter);

		bindListeners();
	}

	private void submitReport() {
		// Progress starts before the request and onDone stops it. Success and error each show a
		// dialog, and the error's type is used as the dialog's message resource.
		startDefaultProgress();
		SessionManager.getInstance().sendReport(
			objData.ObjId, parseReportType(typeSpinner.getSelectedItem().toString()),
			emailEdit.getText().toString(), startDate, endDate, new SessionManager.ReportCallback() {
				@Override
				public void onDone() {
					stopDefaultProgress();
				}
				@Override
				public void onSuccess() {
					DialogUtils.showSingleButtonDialogById(ReportActivity.this, StringRes.report_sent, StringRes.report_dialog_title, null);
				}
				@Override
				public void onError(int type, Exception ex) {
					DialogUtils.showSingleButtonDialogById(
						ReportActivity.this, type, StringRes.report_dialog_title, null);
				}
			});
	}

	private void selectCustomPeriod() {
		periodSpinner.setSelection(3);
	}

	private void setStartDate(Date date) {
		// Stores the normalized date, shows it formatted, and clears any earlier error because the
		// value has changed.
		startDate = DateTools.normalizeDate(date);
		startDateEdit.setText(DateTools.formatDate(startDate));
		startDateEdit.setError(null);
	}

	private void setEndDate(Date date) {
		endDate = DateTools.normalizeDate(date);
		endDateEdit.setText(DateTools.formatDate(endDate));
		endDateEdit.setError(null);
	}

	/**
	 * Any label that is not trace, trip or aggressive maps to SummarySimple.
	 */
	private ReportType parseReportType(String type) {
		if (type.equals(getString(StringRes.report_type_trace)))
			return ReportType.Trace;

		if (type.equals(getString(StringRes.report_type_trip)))
			return ReportType.TripReportWithMap;

		if (type.equals(getString(StringRes.report_type_aggressive)))
			return ReportType.AggressiveDriving;

		return ReportType.SummarySimple;
	}

	/**
	 * Runs every check instead of stopping at the first failure, so all bad fields are marked.
	 * Focus goes to the first failure in the order start, end, range, email. Example: a future
	 * start and a bad email mark both fields, and focus goes to the start field.
	 */
	private boolean validateInputs() {
		boolean areInputsValid = true;
		View firstWrongInput = null;

		if (startDate.after(new Date())) {
			startDateEdit.setError(getText(StringRes.error_date_in_future));
			areInputsValid = false;
			firstWrongInput = startDateEdit;
		}

		if (endDate.after(new Date())) {
			endDateEdit.setError(getText(StringRes.error_date_in_future));
			areInputsValid = false;
			if (firstWrongInput == null)
				firstWrongInput = endDateEdit;
		}

		// This message replaces any future-date error already set on the start field.
		if (startDate.after(endDate)) {
			startDateEdit.setError(getText(StringRes.error_start_after_end));
			areInputsValid = false;
			if (firstWrongInput == null)
				firstWrongInput = startDateEdit;
		}

		if (emailEdit.getText().toString().isEmpty() ||
			!EmailValidator.isValidEmail(emailEdit.getText().toString())) {
			FieldErrorHelper.setFieldError(this, emailEdit, StringRes.error_invalid_email);
			areInputsValid = false;
			if (firstWrongInput == null)
				firstWrongInput = emailEdit;
		}

		if (firstWrongInput != null)
			firstWrongInput.requestFocus();

		return areInputsValid;
	}

	@Override
	public ProgressLayout getProgressLayout() {
		return progressLayout;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(ConstRes.activity_report);
		setupToolbarWithStrings(ViewIds.report_toolbar, objData.ObjName,
			getString(StringRes.report_title),
			getToolbarNavigationIconRes(),
			true, null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.finishActivity(ReportActivity.this);
				}
			});
		initViews();
	}
}
