package pl.cysavo.pda.android.shared.fragments;

import java.util.ArrayList;

import res.ids.AttrIds;
import res.ids.ConstRes;
import res.ids.ViewIds;
import app.util.PlainUnitFormatter;
import app.util.ResourceUtils;

import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.TrackSection;

public class HistoryChartFragment extends HistoryChartBaseFragment {
    @Override
    protected int getChartViewId() {
        return ViewIds.history_chart;
    }

    @Override
    protected int getSnackbarAnchorId() {
        return ViewIds.history_chart_container;
    }

    @Override
    protected int getLayoutResId() {
        return ConstRes.history_chart_fragment;
    }

    @Override
    protected int getSwitchViewId() {
        return ViewIds.history_chart_time_switch;
    }

    /**
     * All track sections are flattened into one series in their given order. In real-time mode x
     * is the record time in milliseconds since the first record; otherwise it is a running index.
     */
    @Override
    public void updateChart(HistoryExtendedData historyData, boolean showRealTime) {
        ArrayList<com.github.mikephil.charting.data.BarEntry> values = new ArrayList<>();
        // The index keeps counting across sections, so sections of 3 and 2 records give x values 0
        // to 4 with no repeats.
        int idx = 0;
        // Real-time x values are offsets from the first record's time so they stay within float precision.
        long baseMillis = 0;
        for (TrackSection section : historyData.getTrackSections()) {
            for (int i = 0; i < section.recs.size(); i++) {
                ClientRecData r = section.recs.get(i);
                if (idx == 0) {
                    baseMillis = r.RecTime.getMillis();
                }
                values.add(new com.github.mikephil.charting.data.BarEntry(showRealTime ? (float) (r.RecTime.getMillis() - baseMillis) : idx, valueProvider.getValue(r)));
                idx++;
            }
        }
        com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(values, label);
        set.setColor(ResourceUtils.getThemeAttrData(getActivity(), AttrIds.attrSecondary));
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(set);
        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSets);
        data.setValueFormatter(new PlainUnitFormatter(null));
        data.setValueTextSize(9f);
        data.setValueTypeface(typeface);
        if (showRealTime) {
            // In real-time mode x values are milliseconds after the first record, so the axis labels
            // add that time back and show hours and minutes.
            final long timeBase = baseMillis;
            chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return new org.joda.time.DateTime(timeBase + (long) value).toString("HH:mm");
                }
            });
        } else {
            chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.DefaultValueFormatter(0));
        }
        chart.setData(data);
        // Redraws with the data just set.
        chart.invalidate();
    }
}
