/*
 * Draws a line chart of one value per record across all track sections of a history; the chart
 * view and layout ids it supplies are used by HistoryChartBaseFragment. updateChart flattens the
 * records of every section, in order, into chart entries. Each entry takes its y from
 * valueProvider and its x from either the elapsed time or a running index. It then picks a
 * matching x-axis formatter and redraws the chart.
 */
package pl.cysavo.pda.android.shared.fragments;

import java.util.ArrayList;
import java.util.List;

import res.ids.AttrIds;
import res.ids.ConstRes;
import res.ids.ViewIds;
import app.util.ResourceUtils;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import org.joda.time.DateTime;
import pl.cysavo.pda.android.shared.data.HistoryExtendedData;
import pl.garbevio.m.comboclientmobile.model.ClientRecData;
import pl.garbevio.m.comboclientmobile.model.TrackSection;

public class TrackChartFragment extends HistoryChartBaseFragment {

    @Override
    protected int getChartViewId() {
        return ViewIds.trackChart;
    }

    @Override
    protected int getSnackbarAnchorId() {
        return ViewIds.trackChartAnchor;
    }

    @Override
    protected int getLayoutResId() {
        return ConstRes.fragmentTrackChart;
    }

    @Override
    protected int getSwitchViewId() {
        return ViewIds.trackChartSwitch;
    }

    @Override
    public void updateChart(HistoryExtendedData historyExtendedData, final boolean temporalAxis) {
        ArrayList<Entry> values = new ArrayList<>();
        List<TrackSection> trackSections = historyExtendedData.getTrackSections();
        // The x value is the record time in millis since the first record or the running record index
        long firstMillis = 0;
        // The base time comes from the first record of the first non-empty section. If there are
        // no records it stays 0 and the chart gets an empty data set.
        for (TrackSection trackSection: trackSections) {
            if (trackSection.recs.size() > 0) {
                firstMillis = trackSection.recs.get(0).RecTime.getMillis();
                break;
            }
        }
        final long baseMillis = firstMillis;
        int index = 0;
        for (TrackSection trackSection: trackSections) {
            // index keeps counting across sections, so sections of 3 and 2 records give x values 0
            // to 4 in index mode. In time mode a record 90 seconds after the first one gets x =
            // 90000.
            for (int i = 0; i < trackSection.recs.size(); i++, index++) {
                ClientRecData entry = trackSection.recs.get(i);
                values.add(new Entry(temporalAxis ? (float) (entry.RecTime.getMillis() - baseMillis) : index, valueProvider.getValue(entry)));
            }
        }
        LineDataSet set = new LineDataSet(values, label);
        set.setDrawCircles(false);
        set.setLineWidth(3f);
        set.setDrawValues(false);
        // A single thin line is drawn without circles or value labels, in the theme's secondary
        // colour.
        set.setColor(ResourceUtils.getThemeAttrData(getActivity(), AttrIds.attrSecondary));
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        LineData data = new LineData(set);
        data.setValueTypeface(typeface);
        if (temporalAxis) {
            chart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    // Adds the float offset back to the first record time to label the axis as hour:minute.
                    return new DateTime(baseMillis + (long) v).toString("HH:mm");
                }
            });
        }
        else {
            // Index mode labels the axis with whole numbers, showing zero decimal digits.
            chart.getXAxis().setValueFormatter(new DefaultValueFormatter(0));
        }
        chart.setData(data);
        // invalidate forces a redraw so the new data and formatter show at once.
        chart.invalidate();
    }


}
