package pl.cysavo.pda.android.shared.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.R;
import app.util.ActivityUtils;
import app.util.HandlerUtils;

import pl.cysavo.pda.android.shared.view.ProgressLayout;

/**
 * Wizard base activity that shows one numbered step at a time, puts each step view into either the
 * content layout or the progress layout, and keeps the current step across instance state.
 */
public abstract class StepWizardActivity extends BaseProgressActivity {
	protected Button backButton;
	protected Button nextButton;
	protected Button finishButton;

	private FrameLayout contentLayout;
	private ProgressLayout progressLayout;

	/**
	 * Starts at -1 so the first showStep counts as a forward move. onLeaveStep is then called with
	 * -1, so subclasses must accept it.
	 */
	private int currentStep = -1;

	/**
	 * Every text change re-checks whether the step can be left, marking invalid mandatory fields.
	 * The keyboard's Next action acts like the Next button.
	 */
	protected void attachEditTextListeners(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateButtons(true);
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes only the Next action. Other editor actions keep their
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					goForward(currentStep);
					return true;
				}
				return false;
			}
		});
	}

	protected abstract View createStepView(int step);

	/**
	 * When isStepAvailable returns true for the neighbour, that step is passed over and the move
	 * repeats from it in the same direction. The first step that returns false is shown. Passing
	 * over onto a last step goes through goForward and so ends in onFinish.
	 */
	private void moveStep(int step, boolean isNext) {
		int newStep = isNext ? step + 1 : step - 1;

		if (!isStepAvailable(newStep)) {
			showStep(newStep);
		} else if (isNext) {
			goForward(newStep);
		} else {
			goBack(newStep);
		}
	}

	/**
	 * A negative step finishes the activity instead of showing anything.
	 */
	private void showStep(int step) {
		// check if we are at the beginning and user wants to press 'Back' button
		if (step < 0) {
			ActivityUtils.finishActivity(this);
			return;
		}

		// show the correct buttons
		backButton.setVisibility(step == 0 ? View.GONE : View.VISIBLE);
		nextButton.setVisibility(isLastStep(step) ? View.GONE : View.VISIBLE);
		finishButton.setVisibility(isLastStep(step) ? View.VISIBLE : View.GONE);

		// is this step forward-able?
		if (currentStep >= 0 && step > currentStep && !canLeaveStep(currentStep, true)) {
			return;
		}

		// invoke event
		onLeaveStep(currentStep);

		// whether the wizard moves forward
		boolean isNextStep = step > currentStep;

		// update step
		currentStep = step;

		// layout where this step view will be added
		final ViewGroup layout = isContentLayoutStep(step) ? contentLayout : progressLayout;

		// show the step after a delay when moving forward
		if (isNextStep) {
			// block further clicks until the delayed step is shown
			nextButton.setEnabled(false);

			// Forward moves show the new view after 500 ms. The callback reads currentStep when it
			// runs, while the target layout was chosen when it was posted.
			HandlerUtils.postDelayed(new HandlerUtils.VoidCallback() {
				@Override
				public void onDelayed() {
					// The activity may have finished during the delay, and then no view must be
					// built.
					if (isFinishing()) {
						return;
					}

					progressLayout.removeAllViews();
					contentLayout.removeAllViews();

					// add the correct view to layout
					layout.addView(createStepView(currentStep));

					// guarantee that next layout is visible from the beginning
					contentLayout.scrollTo(0, 0);

					// update title
					getSupportActionBar().setTitle(getStepTitle(currentStep));

					// allow user to click the button again
					nextButton.setEnabled(true);

					// invoke step-enter event
					onEnterStep(currentStep);
				}
			}, 500);
		} else {
			// Backward moves are immediate and, unlike forward moves, keep the current scroll
			// position.
			progressLayout.removeAllViews();
			contentLayout.removeAllViews();

			// add the correct view to layout
			layout.addView(createStepView(currentStep));

			// update title
			getSupportActionBar().setTitle(getStepTitle(currentStep));

			// allow user to click the button again
			nextButton.setEnabled(true);

			// invoke step-enter event
			onEnterStep(currentStep);
		}
	}

	protected abstract String getStepTitle(int step);

	private void restoreState(Bundle savedInstanceState) {
		// get starting step
		final int startingStep = savedInstanceState != null ? savedInstanceState.getInt("CURRENT_STEP_KEY", 0) : 0;
		showStep(startingStep);

		if (savedInstanceState != null) {
			restoreStepState(savedInstanceState);
		}
	}

	protected abstract void restoreStepState(Bundle savedInstanceState);

	@Override
	public ProgressLayout getProgressLayout() {
		return progressLayout;
	}

	protected abstract boolean isStepAvailable(int step);

	protected int getWizardNavigationIconRes() {
		return getDefaultNavigationIconRes();
	}

	/**
	 * The toolbar's navigation icon: the back arrow, as the navigation button goes a step back.
	 */
	protected int getDefaultNavigationIconRes() {
		return R.drawable.ic_back;
	}

	/**
	 * Back walks back through the wizard. The activity closes only once a negative step is
	 * reached.
	 */
	@Override
	public void onBackPressed() {
		goBack(currentStep);
	}

	protected void goBack(int step) {
		moveStep(step, false);
	}

	protected abstract boolean canLeaveStep(int step, boolean isNextStep);

	protected abstract void onEnterStep(int step);

	protected abstract void onLeaveStep(int step);

	protected abstract boolean isContentLayoutStep(int step);

	protected abstract boolean isLastStep(int step);

	/**
	 * Returns only when both checks fail. On the last step this calls onFinish instead of moving,
	 * and both Next and Finish land here.
	 */
	protected void goForward(int step) {
		if (!isStepAvailable(step) && !canLeaveStep(step, true)) {
			return;
		}

		if (isLastStep(step)) {
			onFinish();
		} else {
			moveStep(step, true);
		}
	}

	protected abstract void onFinish();

	/**
	 * The Finish button's enabled state is refreshed only while the last step is shown.
	 */
	protected void updateButtons(boolean markInvalidMandatoryFields) {
		nextButton.setEnabled(canLeaveStep(currentStep, markInvalidMandatoryFields));
		if (isLastStep(currentStep)) {
			finishButton.setEnabled(canLeaveStep(currentStep, markInvalidMandatoryFields));
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);

		restoreState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);

		// This key must match the one read in restoreState.
		outState.putInt("CURRENT_STEP_KEY", currentStep);
		saveStepState(outState);
	}

	protected abstract void saveStepState(Bundle outState);

	/**
	 * Assumes the content layout's direct parent is a ScrollView, otherwise the cast throws. The
	 * scroll is posted so it runs after the pending layout pass, when getBottom is current.
	 */
	public void scrollToView(final View view) {
		final ScrollView scrollView = (ScrollView) contentLayout.getParent();
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(0, view.getBottom());
			}
		});
	}


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.act_step_wizard_layout);

		// Setup toolbar including text resource id
		setupToolbarWithStrings(R.id.toolbar, null, null, getWizardNavigationIconRes(), false, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(currentStep);
			}
		});

		progressLayout = findViewById(R.id.ProgressLayout);

		contentLayout = findViewById(R.id.ContentLayout);

		backButton = findViewById(R.id.PreviousButton);
		nextButton = findViewById(R.id.NextButton);
		finishButton = findViewById(R.id.FinishButton);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack(currentStep);
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goForward(currentStep);
			}
		});
		finishButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goForward(currentStep);
			}
		});

		// Subclass step views are set up before restoreState shows the first step.
		initStepViews();
		// with saved state, onRestoreInstanceState restores the step instead
		if (savedInstanceState == null) {
			restoreState(savedInstanceState);
		}
	}

	protected abstract void initStepViews();
}
