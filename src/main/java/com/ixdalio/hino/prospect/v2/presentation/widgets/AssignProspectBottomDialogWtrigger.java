/*
 * Builds a row from one layout: a title, a switch and an assign button sharing one spot, a tick
 * image, and a collapsible section. showTrigger and showButton always give the switch and the
 * button opposite visibility, so only one of them shows. Tapping the tick toggles the collapsible
 * section through expand, which also reports the new state to any listener set with
 * setOnViewExpandedListener. Callers attach their own switch and button listeners after
 * construction.
 */
package com.ixdalio.hino.prospect.v2.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jalrevik.utils.UiUtils;
import com.ixdalio.hino.prospect.R;

public class AssignProspectBottomDialogWtrigger extends RelativeLayout {

    private TextView mTitleTV;
    private SwitchCompat mSwitchV;
    private Button mButtonView;
    private View mTickView;
    private CompoundButton.OnCheckedChangeListener mExpandedListener;
    private View mExpandableView;

    public AssignProspectBottomDialogWtrigger(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AssignProspectBottomDialogWtrigger(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AssignProspectBottomDialogWtrigger(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_assign_prospects_bottomdialog_trigger, this);

        mTitleTV = findViewById(R.id.textview_title);
        mSwitchV = findViewById(R.id.switcher);
        mButtonView = findViewById(R.id.button_assign);
        mTickView = findViewById(R.id.imageview_tick);
        mExpandableView = findViewById(R.id.layout_expandable);

        // The tick view found above is the tap target. expand gets true exactly when the section
        // is currently GONE, so each tap flips it.
        findViewById(R.id.imageview_tick)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expand(mExpandableView.getVisibility() == GONE);
                    }
                });

        // Both calls ask for the same state: switch shown, button hidden. expand(false) starts the
        // section collapsed, and no listener fires yet because none can be registered during
        // construction.
        showTrigger(true);
        showButton(false);
        expand(false);
    }

    public void expand(boolean b) {
        UiUtils.setGoneVisibility(mExpandableView,b);
        if(mExpandedListener != null) {
            // The listener type is borrowed from CompoundButton, so it receives null as the button
            // and only the boolean carries meaning. It runs on every expand call, including calls
            // from code.
            mExpandedListener.onCheckedChanged(null, b);
        }
    }

    public void showTrigger(boolean b) {
        UiUtils.setGoneVisibility(mSwitchV,b);
        UiUtils.setGoneVisibility(mButtonView,!b);
    }

    /**
     * This mirrors showTrigger: showButton(b) has the same effect as showTrigger(!b).
     */
    public void showButton(boolean b) {
        UiUtils.setGoneVisibility(mButtonView,b);
        UiUtils.setGoneVisibility(mSwitchV,!b);
    }

    public void setOnSwitchListener(CompoundButton.OnCheckedChangeListener onSwitchListener) {
        mSwitchV.setOnCheckedChangeListener(onSwitchListener);
    }

    public void setOnButtonListener(OnClickListener onButtonListener) {
        mButtonView.setOnClickListener(onButtonListener);
    }

    public void setOnViewExpandedListener(CompoundButton.OnCheckedChangeListener onExpandedListener) {
        mExpandedListener = onExpandedListener;
    }

    public void setText(String text) {
        mTitleTV.setText(text);
    }

    public void setSwitch(boolean b) {
        mSwitchV.setChecked(b);
    }

    public void showTick(boolean b) {
        UiUtils.setGoneVisibility(mTickView,b);
    }

}
