/*
 * Base for chart fragments that plot history data with a switch between real-time and indexed x
 * values. configure must run before the view is created, because onCreateView reads the unit and
 * typeface to style the chart and draws at once if data is already set. Subclasses supply the
 * layout, chart, switch and snackbar anchor ids, and updateChart does the drawing. Toggling the
 * switch stores the new mode, redraws with the same history data and shows a short snackbar naming
 * the mode.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import res.ids.StringRes;
import app.util.BlankZeroFormatter;
import app.util.ChartStyler;

import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public abstract class HistoryChartBaseFragment extends Fragment {
    protected HistoryExtendedData historyData;
    protected String label;
    protected String unit;
    protected Typeface typeface;
    /**
     * Kept on the fragment instance rather than the view, so a recreated view restores the last
     * chosen mode; true means real-time is shown first.
     */
    private boolean switchOn = true;
    protected ValueProvider valueProvider;
    protected Switch switchView;
    protected com.github.mikephil.charting.charts.BarLineChartBase chart;

    /**
     * Turns one record into the y value to plot, so one chart fragment can show any numeric field
     * of a record.
     */
    public interface ValueProvider {
        float getValue(ClientRecData rec);
    }

    abstract protected int getChartViewId();

    abstract protected int getSnackbarAnchorId();

    abstract protected int getLayoutResId();

    abstract protected int getSwitchViewId();

    abstract public void updateChart(HistoryExtendedData historyData, boolean showRealTime);

    public String getLabel() { return label; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResId(), container, false);
        chart = view.findViewById(getChartViewId());
        // The unit is fixed into the axis formatter here, so a later configure call with a new
        // unit does not change an already created chart.
        ChartStyler.applyChartStyle(chart, null,
                typeface, new BlankZeroFormatter(unit), false, null);
        switchView = view.findViewById(getSwitchViewId());
        switchView.setChecked(switchOn);
        if (switchView != null) {
            // Draws immediately only when configure has already supplied data; otherwise the chart
            // stays empty until the switch is toggled or updateChart is called.
            if (historyData != null) updateChart(historyData, switchOn);
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switchOn = isChecked;
                    updateChart(historyData, isChecked);
                    Snackbar.make(view.findViewById(getSnackbarAnchorId()),
                            isChecked?StringRes.chart_real_time_on:StringRes.chart_real_time_off, Snackbar.LENGTH_SHORT).show();
                }
            });
        }
        return view;
    }

    /**
     * Only stores the values and does not redraw an existing chart; call it before the view is
     * created, or call updateChart afterwards.
     */
    public void configure(HistoryExtendedData historyData, String label, String unit,
                          Typeface typeface, ValueProvider valueProvider) {
        this.historyData = historyData;
        this.label = label;
        this.unit = unit;
        this.typeface = typeface;
        this.valueProvider = valueProvider;
    }
}
