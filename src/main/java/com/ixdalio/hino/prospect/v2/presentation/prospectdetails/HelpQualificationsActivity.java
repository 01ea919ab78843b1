/*
 * Help screen that explains one prospect qualification score, chosen by the int extra EXTRA_MODE
 * and displayed from the string extra EXTRA_VALUE. onCreate inflates the layout, looks up every
 * view, then switches on the mode: match, ready and switch each reveal their own pie chart through
 * setPpc, while credit reveals a circle badge and an extra credit layout in place of the content
 * text. Each recognised mode also picks a title and content string, applied after the switch.
 */
package com.ixdalio.hino.prospect.v2.presentation.prospectdetails;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.presentation.widgets.PieProgressChart;
import com.ixdalio.hino.views.circleinfo.CircleInfoContent;
import com.ixdalio.hino.views.circleinfo.CircleInfoView;

public class HelpQualificationsActivity extends HinoProspectAppCompatActivity {

//------------------------------------------------------------------------------------------------
//  Constants
//------------------------------------------------------------------------------------------------

    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final String EXTRA_VALUE = "EXTRA_VALUE";
    /**
     * Mode values start at 1, so the default of 0 used when reading the extra matches none of
     * them.
     */
    public static final int MODE_MATCH = 1;
    public static final int MODE_READY = 2;
    public static final int MODE_SWITCH = 3;
    public static final int MODE_CREDIT = 4;

//------------------------------------------------------------------------------------------------
//  Fields
//------------------------------------------------------------------------------------------------

    //Views
    private PieProgressChart mPpcMatch;
    private PieProgressChart mPpcReady;
    private PieProgressChart mPpcSwitch;
    private CircleInfoView mCircleCreditView;
    private TextView mTitleTV;
    private TextView mContentTV;
    private ViewGroup mCreditAdditionalLayout;

//------------------------------------------------------------------------------------------------
//  Life Cycle
//------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_progress_chart_help);
        mHinoActionBarView.showBackIcon(true);

        initViews();

        // Kept as a string because the credit badge shows it as text while the chart modes parse
        // it to an int.
        String value = getIntent().getStringExtra(EXTRA_VALUE);

        // Both ids stay 0 when the mode extra is absent or unknown, since the default branch sets
        // nothing.
        int titleTxtRes = 0;
        int contentTxtRes = 0;
        switch (getIntent().getIntExtra(EXTRA_MODE, 0)) {
            case MODE_MATCH:
                titleTxtRes = R.string.pie_progress_help_match_title;
                contentTxtRes = R.string.pie_progress_help_match_content;
                setPpc(mPpcMatch, value, R.string.match_q);
                break;
            case MODE_READY:
                contentTxtRes = R.string.pie_progress_help_ready_content;
                titleTxtRes = R.string.pie_progress_help_ready_title;
                setPpc(mPpcReady, value, R.string.ready_q);
                break;
            case MODE_SWITCH:
                contentTxtRes = R.string.pie_progress_help_switch_content;
                titleTxtRes = R.string.pie_progress_help_switch_title;
                setPpc(mPpcSwitch, value, R.string.switch_s_q);
                break;
            case MODE_CREDIT:
                contentTxtRes = R.string.pie_progress_help_credit_content;
                titleTxtRes = R.string.pie_progress_help_credit_title;
                mCircleCreditView.setVisibility(View.VISIBLE);
                // Only the value and a green colour are supplied; the other two constructor
                // arguments are null.
                mCircleCreditView.setContent(new CircleInfoContent(
                        value, null, null, getCtx().getResources().getColor(R.color.colorControlActivatedGreen)));
                // The content text is hidden here but still has its string set after the switch.
                mContentTV.setVisibility(View.GONE);
                mCreditAdditionalLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        mTitleTV.setText(titleTxtRes);
        mContentTV.setText(contentTxtRes);
    }

//------------------------------------------------------------------------------------------------
//  Implementation
//------------------------------------------------------------------------------------------------

    private void initViews() {
        mPpcMatch = findViewById(R.id.pie_chart_progress_match);
        mPpcReady = findViewById(R.id.pie_chart_progress_ready);
        mPpcSwitch = findViewById(R.id.pie_chart_progress_switch);
        mCircleCreditView = findViewById(R.id.circleinfoview_credit);
        mTitleTV = findViewById(R.id.textview_title);
        mContentTV = findViewById(R.id.textview_content);
        mCreditAdditionalLayout = findViewById(R.id.layout_additional_creditscore_container);
    }

    private void setPpc(PieProgressChart ppc,  String value, int subTxtRes) {
        ppc.setVisibility(View.VISIBLE);
        // The value is parsed with Integer.valueOf and paired with the constant 5, so an extra of
        // "3" gives data (3, 5); a null or non-numeric extra throws NumberFormatException.
        ppc.setData(new PieProgressChart.PieProgressChartData(Integer.valueOf(value), 5));
        // The sub text comes from the string resource passed in, so each chart mode gets its own
        // label.
        ppc.setSubText(getString(subTxtRes));
    }

}
