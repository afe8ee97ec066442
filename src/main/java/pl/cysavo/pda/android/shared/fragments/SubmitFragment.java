/*
 * Base for forms that save through an asynchronous startSave call and show a floating save button.
 * A tap on the button calls submit, which runs validateInput and then canSubmit. If input is
 * refused, submit shows a toast and stops; otherwise it shows progress and starts the save. The
 * result callback updates the loading state, the save button and the success flag, then forwards
 * to the caller's callback. For the button that caller is this fragment, so the result ends in
 * onSaveError or onSaveSuccess. The button is visible only while saving is enabled and
 * hideSaveButton has not been called.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import res.ids.AttrIds;
import res.ids.StringRes;
import app.monitor.callbacks.ResultCallback;
import app.util.ResourceUtils;

public abstract class SubmitFragment extends ProgressFragment implements ResultCallback {
    protected FloatingActionButton saveButton;
    private boolean saveEnabled = false;
    private boolean loading = false;
    private boolean succeeded = false;
    protected ToggleListener stateListener;
    private boolean hidden = false;

    private void setSucceeded(boolean value) {
        this.succeeded = value;
    }

    public void submit(final ResultCallback callback) {
        validateInput();
        if (!canSubmit()) {
            Toast.makeText(getActivity(), StringRes.invalidInput, Toast.LENGTH_LONG).show();
            return;
        }
        setLoading(false);
        // Progress is shown and hidden only when the base class has a progress container, so
        // layouts without one still submit.
        if (getProgressContainer() != null)
            showProgress();
        startSave(new ResultCallback() {
            @Override
            public void onError() {
                setLoading(true);
                // After a failure saving is enabled again, which brings back the button for a
                // retry.
                setSaveEnabled(true);
                if (getProgressContainer() != null)
                    hideProgress();
                if (callback != null)
                    callback.onError();
            }

            @Override
            public void onSuccess() {
                if (isDataChanged())
                    setLoading(true);
                // After success the button disappears and stateListener hears false, until a
                // subclass enables saving again.
                setSaveEnabled(false);
                setSucceeded(true);
                if (getProgressContainer() != null)
                    hideProgress();
                if (callback != null)
                    callback.onSuccess();
            }
        });
    }

    protected abstract boolean isDataChanged();

    protected void setSaveEnabled(boolean value) {
        saveEnabled = value;
        if (saveButton != null)
            saveButton.setVisibility(saveEnabled && !hidden ? View.VISIBLE : View.GONE);
        if (stateListener != null)
            stateListener.onStateChanged(value);
    }

    protected void setLoading(boolean value) {
        loading = value;
        if (value) {
            showProgress2();
        }
        else {
            hideProgress2();
        }
    }

    protected abstract void hideProgress2();

    protected abstract void showProgress2();

    public void setStateListener(ToggleListener listener) {
        this.stateListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutRes(), container, false);
        saveButton = createSaveButton(contentView);
        // The single state set is empty and so matches every state, which tints the button with
        // the theme's tertiary colour in all states.
        saveButton.setBackgroundTintList(new ColorStateList(new int[][]{{}}, new int[]{ResourceUtils.getThemeAttrData(getActivity(), AttrIds.attrTertiary)}));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(SubmitFragment.this);
            }
        });
        // Applies the enabled and hidden flags that were set before the view existed.
        saveButton.setVisibility(saveEnabled && !hidden ? View.VISIBLE : View.GONE);
        setupViews(contentView);
        return contentView;
    }

    protected abstract void setupViews(View contentView);

    protected abstract void validateInput();

    protected boolean canSubmit() {
        return true;
    }

    protected abstract int getLayoutRes();

    protected abstract FloatingActionButton createSaveButton(View contentView);

    protected abstract void startSave(ResultCallback callback);

    protected void onSaveError() {
    }

    protected void onSaveSuccess() {
    }

    @Override
    public void onError() {
        onSaveError();
    }

    @Override
    public void onSuccess() {
        onSaveSuccess();
    }

    public void hideSaveButton() {
        hidden = true;
        if (saveButton != null)
            saveButton.setVisibility(View.GONE);
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public interface ToggleListener {
        void onStateChanged(boolean enabled);
    }

    protected boolean isLoading() {
        return loading;
    }


}
