/*
 * Applies one shared look to an MPAndroidChart bar or line chart in a single static call, setting
 * chart, axis and legend options in place on the chart passed in. Only the left Y axis shows
 * values: the right axis is turned off and the X labels sit at the bottom.
 */
package app.util;

import android.graphics.Typeface;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class ChartStyler {

    /**
     * Applies a consistent style to a chart
     *
     * @param chart           the chart object
     * @param chartTitle      title text or empty string
     * @param typeface        typeface for chart texts
     * @param valueFormatter  formatter for Y axis values
     * @param showLegend      show chart legend
     */
    public static void applyChartStyle(BarLineChartBase chart, String chartTitle, Typeface typeface,
                                       ValueFormatter valueFormatter,
                                       boolean showLegend,
                                       IMarker marker)
    {
        // These options apply only to bar charts, which draw each value above its bar rather than
        // inside it; other chart kinds skip them.
        if(chart instanceof BarChart) {
            BarChart barChart = (BarChart) chart;
            barChart.setDrawBarShadow(false);
            barChart.setDrawValueAboveBar(true);
        }


        // Value labels are not drawn once more than 40 entries are visible. Zoom is per axis
        // rather than pinch.
        chart.setMaxVisibleValueCount(40);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setMarker(marker);

        Description description = new Description();
        // A null title becomes an empty description, so the description never receives null.
        description.setText(chartTitle == null ? "" : chartTitle);
        chart.setDescription(description);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTypeface(typeface);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(typeface);
        // Asks for about five labels without forcing the exact count. The axis floors at zero and
        // adds 10% headroom above the top value, so negative values fall below the visible range.
        leftAxis.setLabelCount(5, false);
        leftAxis.setValueFormatter(valueFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(10f);
        leftAxis.setAxisMinimum(0);
        leftAxis.setDrawZeroLine(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(11f);
        legend.setTextSize(14f);
        legend.setXEntrySpace(10f);
        // Styling is applied even when showLegend is false; only visibility depends on it.
        legend.setEnabled(showLegend);
    }
}
