/*
 * A header view that inflates its own layout and fills the welcome texts, the prospects count and
 * a pie chart. The chart is built from the counts in a ProspectsGlobalInfo. setPieSections turns
 * each count into a percentage of getSectionsTotal and gives any gap or excess to the yellow
 * slice, so the slices add up to 100. Each call replaces the previous chart in its container.
 */
package com.ixdalio.hino.prospect.v2.presentation.home;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevik.utils.UiUtils;
import com.jalrevik.widgets.piechart.ChartData;
import com.jalrevik.widgets.piechart.PieChart;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.models.ProspectsGlobalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of the Pie Chart Menu.
 * Contains:
 *      <li>Welcome message with user name and dealer + prospects number.</li>
 *      <li>{@link PieChart}.</li>
 */

public class MenuPieHeader extends LinearLayout {

    private ViewGroup mPieChartContainer;

    // Number of prospects
    private TextView mProspectsNumberTV;

    // Message beginning with "Welcome + current user name !"
    private TextView mWelcomeNameMessageTV;

    // Message printing current user's dealer
    private TextView mWelcomeDealershipMessageTV;

    private LinearLayout mMainLayout;

    private PieChart mPieChart;

    public MenuPieHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both constructors call init, so the child views exist whichever constructor inflation
        // uses.
        init(getContext());
    }

    public MenuPieHeader(Context context) {
        super(context);

        init(getContext());
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this LinearLayout, and the
        // returned view is this layout.
        View rootView = inflater.inflate(R.layout.view_menu_pie_header, this);

        mMainLayout = rootView.findViewById(R.id.mainHeaderLayout);

        mProspectsNumberTV = rootView.findViewById(R.id.textview_prospects_number);

        mWelcomeNameMessageTV = rootView.findViewById(R.id.textview_welcome_message_name);
        mWelcomeDealershipMessageTV = rootView.findViewById(R.id.textview_welcome_message_dealer);

        mPieChartContainer = rootView.findViewById(R.id.pie_chart_container);
    }

    /**
     * Set the number of prospects.
     * @param prospectsNumber
     */

    public void setProspectsNumber(int prospectsNumber) {
        // Shown as plain decimal text.
        mProspectsNumberTV.setText(String.valueOf(prospectsNumber));
    }

    /**
     * Set the message start with the current user's name
     * @param userName
     */

    public void setWelcomeMessageName(String userName) {
        // The name is parsed as HTML, so markup in it renders instead of showing as text.
        mWelcomeNameMessageTV.setText(Html.fromHtml(userName));
    }

    /**
     * Set the {@link PieChart}'s data
     * @param summary
     */

    public void setPieSections(ProspectsGlobalInfo summary) {
        // This total is the divisor for every slice. The zero check below prevents dividing by
        // zero.
        int chartTotal = summary.getSectionsTotal();
        // With nothing to count there are no slices, and the container stays empty.
        if (chartTotal == 0) {
            mPieChartContainer.removeAllViews();
            return;
        }

        List<ChartData> chartDataList = new ArrayList<>();

        float plus = 0;
        // The count is cast to float before dividing, so 1 out of 3 gives 33.333 rather than 0.
        float rawSectionValue = (float) summary.allocatedRed / chartTotal * 100;
        plus += rawSectionValue;
        ChartData chartDataRed = new ChartData(rawSectionValue, getResources().getColor(R.color.colorPinRed));

        rawSectionValue = (float) summary.activeGreen / chartTotal * 100;
        plus += rawSectionValue;
        ChartData chartDataGreen = new ChartData(rawSectionValue, getResources().getColor(R.color.colorPinGreen));

        rawSectionValue = (float) summary.flaggedOrange / chartTotal * 100;
        plus += rawSectionValue;
        ChartData chartDataOrange = new ChartData(rawSectionValue, getResources().getColor(R.color.colorPinOrange));

        rawSectionValue = (float) summary.soldBlue / chartTotal * 100;
        plus += rawSectionValue;
        ChartData chartDataBlue = new ChartData(rawSectionValue, getResources().getColor(R.color.colorPinBlue));

        rawSectionValue = (float) summary.assignedToOthersOnlyGrey / chartTotal * 100;
        plus += rawSectionValue;
        ChartData chartDataGrey = new ChartData(rawSectionValue, getResources().getColor(R.color.colorPinGrey));

        rawSectionValue = (float) summary.unassignedYellow / chartTotal * 100;
        plus += rawSectionValue;
        // Yellow is kept as a plain float, and its ChartData is created only after the correction
        // below.
        float yellowSectionValue = rawSectionValue;

        rawSectionValue = (float) summary.lostBlack / chartTotal * 100;
        plus += rawSectionValue;
        ChartData chartDataBlack = new ChartData(rawSectionValue, getResources().getColor(R.color.colorPinBlack));

        // Rounding leftovers go to the yellow section so the total is exactly 100
        if (plus > 100) {
            // Example: if getSectionsTotal returns 4 while only red holds 1, red is 25 and plus is
            // 25. Yellow then gets 75 added. Small float excesses over 100 are taken from yellow
            // instead.
            yellowSectionValue -= plus - 100;
        } else if (plus < 100) {
            yellowSectionValue += 100 - plus;
        }
        ChartData chartDataYellow = new ChartData(yellowSectionValue, getResources().getColor(R.color.colorPinYellow));

        // Slice order is red, green, orange, blue, grey, yellow, black, with yellow placed before
        // black.
        chartDataList.add(chartDataRed);
        chartDataList.add(chartDataGreen);
        chartDataList.add(chartDataOrange);
        chartDataList.add(chartDataBlue);
        chartDataList.add(chartDataGrey);
        chartDataList.add(chartDataYellow);
        chartDataList.add(chartDataBlack);

        // A new chart is made on every call, and the container is cleared before it is added, so
        // only the latest chart remains.
        mPieChart = new PieChart(getContext());

        mPieChartContainer.removeAllViews();

        mPieChartContainer.addView(mPieChart);

        mPieChart.setChartData(chartDataList);
    }

    public void setWelcomeMessageDealer(String userDealer) {
        mWelcomeDealershipMessageTV.setText(userDealer);
    }

    public void show(boolean show) {
        // Shows or hides the whole header content through UiUtils.
        UiUtils.setGoneVisibility(mMainLayout, show);
    }
}
