/*
 * Shows progress as a two-slice pie chart with a center number and an optional subtitle, all
 * inflated from one layout. XML attributes can preset the center text and hide the subtitle.
 * setData turns a value and a maximum into percentage slices for the jalrevik PieChart and writes
 * the raw value into the center.
 */
package com.ixdalio.hino.prospect.v2.presentation.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrevik.widgets.piechart.ChartData;
import com.jalrevik.widgets.piechart.PieChart;
import com.ixdalio.hino.prospect.R;

import java.util.ArrayList;

public class PieProgressChart extends RelativeLayout {

    private PieChart pieChartView;
    private TextView centerTV;
    private TextView subTV;

    public PieProgressChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PieProgressChart(Context context) {
        super(context);
        init(context, null);
    }

    public PieProgressChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_pie_progress_chart, this);

        centerTV = findViewById(R.id.textview_pie_progress_center);
        subTV = findViewById(R.id.textview_pie_progress_subtitle);
        pieChartView =  findViewById(R.id.pie_chart_progress);

        // Without attributes, as with the single-argument constructor, the layout's own texts and
        // subtitle visibility are kept.
        if(attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.PieProgressChart,
                    0, 0
            );
            try {
                // The subtitle shows by default. If the center text is missing, the layout's text
                // stays.
                String centerText = a.getString(R.styleable.PieProgressChart_pie_progress_text_center);
                boolean showSub = a.getBoolean(R.styleable.PieProgressChart_pie_progress_show_subtitle,true);
                if(centerText != null) {
                    centerTV.setText(centerText);
                }

                subTV.setVisibility(showSub ? VISIBLE:GONE);
            } finally {
                a.recycle();
            }
        }
    }

    private void setCenterText(String text) {
        centerTV.setText(text);
    }

    public void setSubText(String text) {
        subTV.setText(text);
    }

    public void setData(PieProgressChartData d) {
        ArrayList<ChartData> listData = new ArrayList<ChartData>();
        // The filled slice is value/max as a percentage and the grey slice is the remainder, so
        // the two add up to 100. Value 3 of max 4 gives 75 and 25.
        listData.add(new ChartData(((float)d.value/(float)d.max)*100,getResources().getColor(R.color.prospect_darker_green)));
        listData.add(new ChartData((((float)d.max-(float)d.value)/(float)d.max)*100,getResources().getColor(R.color.grey_light)));

        // The center shows the raw value, here "3", not the percentage.
        setCenterText(String.valueOf(d.value));
        pieChartView.setChartData(listData);
    }


    /**
     * Plain holder for setData. Its constructor takes value first and max second, the reverse of
     * the field order.
     */
    public static class PieProgressChartData{
        int max;
        int value;

        public PieProgressChartData(int value, int max){
            this.max = max;
            this.value = value;
        }
    }
}
