/*
 * Asks for a number from 1 to 36: a RangeInputFilter limits typing, and the positive button is
 * enabled only while parseChannel accepts the text.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import res.ids.StringRes;
import app.util.RangeInputFilter;

public class ChannelNumberFragment extends TextInputFragment {


    @Override
    protected void setupContent(View view) {
        super.setupContent(view);
        editText.setMinLines(1);
        editText.setMaxLines(1);
        editText.setFilters(new InputFilter[]{
                new RangeInputFilter(1,36)
        });
    }

    @Override
    protected String getTitleText() {
        return getString(StringRes.e3);
    }

    @Override
    public String getLabelText() {
        // The label text is formatted with "36" followed by another string.
        return getString(StringRes.f3,"36" + getString(StringRes.O0));
    }

    @Override
    public String getHelperText() {
        return "  " + getString(StringRes.c1);
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    /**
     * An empty, non-numeric or out-of-range value gives null. Otherwise it returns the current
     * time plus that many hours in UTC, e.g. input 5 gives now+5h.
     */
    public org.joda.time.DateTime parseChannel (){
        int channel = -1;
        try {
            channel = Integer.parseInt(getInputText());
        } catch (NumberFormatException ignored){ }

        if( channel < 1 || channel > 36){
            return null;
        }

        return new org.joda.time.DateTime().plusHours(channel).withZone(org.joda.time.DateTimeZone.UTC);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Checked on each edit, so clearing the field disables the positive button.
        positiveButton.setEnabled(
                parseChannel() != null
        );
    }

}
