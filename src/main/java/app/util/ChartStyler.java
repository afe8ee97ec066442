package app.util;

import android.graphics.Typeface;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;

/**
 * Shared chart styling. Every call sets the same options again, so settings made on the chart
 * before the call may be overwritten.
 */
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
                                       f.c.a.a.e.e_2 valueFormatter,
                                       boolean showLegend,
                                       f.c.a.a.h.d_2 marker)
    {
        // Bar-only options; other BarLineChartBase charts skip them.
        if(chart instanceof BarChart) {
            BarChart barChart = (BarChart) chart;
            barChart.setDrawBarShadow(false);
            barChart.setDrawValueAboveBar(true);
        }


        // Values are drawn only while at most 40 entries are visible.
        chart.setMaxVisibleValueCount(40);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        f.c.a.a.c.c description = new f.c.a.a.c.c();
        // A null title is passed on as an empty string.
        description.m(chartTitle == null ? "" : chartTitle);
        chart.setDescription(description);

        f.c.a.a.c.h_2 xAxis = chart.getXAxis();
        xAxis.P(f.c.a.a.c.h_2.a.BOTTOM);

        xAxis.i(typeface);
        xAxis.G(false);

        f.c.a.a.c.i_2 leftAxis = chart.getAxisLeft();
        leftAxis.i(typeface);
        leftAxis.I(5, false);
        leftAxis.L(valueFormatter);
        leftAxis.c0(f.c.a.a.c.i_2.b.OUTSIDE_CHART);
        leftAxis.d0(10f);
        leftAxis.E(0);
        leftAxis.b0(false);

        f.c.a.a.c.i_2 rightAxis = chart.getAxisRight();
        rightAxis.g(false);

        f.c.a.a.c.e_2 legend = chart.getLegend();
        legend.K(f.c.a.a.c.e_2.f_2.BOTTOM);
        legend.J(f.c.a.a.c.e_2.d_2.LEFT);
        legend.H(f.c.a.a.c.e_2.c.SQUARE);
        legend.I(11f);
        legend.h(14f);
        legend.L(10f);
        legend.g(showLegend);
    }
}
