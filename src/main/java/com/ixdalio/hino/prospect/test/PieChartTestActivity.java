/*
 * Test screen that fills three PieChart views from the activity_test_pie_chart layout with fixed
 * slices, each a value paired with a system holo or gray colour, and hands each list to its chart
 * through setChartData.
 */
package com.ixdalio.hino.prospect.test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrevik.widgets.piechart.ChartData;
import com.jalrevik.widgets.piechart.PieChart;
import com.ixdalio.hino.prospect.R;

import java.util.ArrayList;
import java.util.List;

public class PieChartTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the findViewById calls below would find no views.
        setContentView(R.layout.activity_test_pie_chart);

        /**
         * Pie Chart Test
         */
        PieChart pieChart = findViewById(R.id.pie_chart);

        List<ChartData> chartData = new ArrayList<>();

        // The four slice values sum to 100 (12 + 25 + 20 + 43).
        chartData.add(new ChartData(12f, getResources().getColor(android.R.color.holo_red_light)));
        chartData.add(new ChartData(25f, getResources().getColor(android.R.color.holo_green_light)));
        chartData.add(new ChartData(20f, getResources().getColor(android.R.color.holo_blue_bright)));
        chartData.add(new ChartData(43f, getResources().getColor(android.R.color.holo_red_dark)));

        pieChart.setChartData(chartData);

        PieChart pieChart2 = findViewById(R.id.pie_chart_2);

        List<ChartData> chartData2 = new ArrayList<>();

        // The second and third charts each split 100 into one green part and one gray part: 70/30
        // here and 80/20 below.
        chartData2.add(new ChartData(70f, getResources().getColor(android.R.color.holo_green_light)));
        chartData2.add(new ChartData(30f, getResources().getColor(android.R.color.darker_gray)));

        pieChart2.setChartData(chartData2);

        PieChart pieChart3 = findViewById(R.id.pie_chart_3);

        List<ChartData> chartData3 = new ArrayList<>();

        chartData3.add(new ChartData(80f, getResources().getColor(android.R.color.holo_green_light)));
        chartData3.add(new ChartData(20f, getResources().getColor(android.R.color.darker_gray)));

        pieChart3.setChartData(chartData3);
    }
}
