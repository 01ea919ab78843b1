/*
 * Wraps a RangeBar so callers read, set and receive 1-based pin positions, each one above the
 * bar's own 0-based index. A change on the bar is forwarded to the single registered listener with
 * both indexes shifted. convertIndexValuesToString formats a 1-based pair as a single number or a
 * numeric range.
 */
package com.ixdalio.hino.prospect.v2.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.appyvet.materialrangebar.RangeBar;
import com.ixdalio.hino.prospect.R;

public class DiscreteNumberRangebar extends RelativeLayout {

    private RangeBar rangebar;
    private OnDiscreteRangeBarChangeListener listener;

    public DiscreteNumberRangebar(Context context) {
        super(context);
        init(context, null);
    }

    public DiscreteNumberRangebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DiscreteNumberRangebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_discrete_number_rangebar, this);
        rangebar = findViewById(R.id.rangebar);
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if (listener != null) {
                    // The pin value strings are dropped, so pin indexes 0 and 3 arrive as 1 and 4.
                    listener.onRangeChangeListener(leftPinIndex + 1, rightPinIndex + 1);
                }
            }
        });
    }

    public int getLeftIndex() {
        return rangebar.getLeftIndex() + 1;
    }

    public int getRightIndex() {
        return rangebar.getRightIndex() + 1;
    }

    /**
     * Indexes are clamped against the tick start and end, then lowered by one, so setIndexes(1, 4)
     * with no clamping places the pins at 0 and 3.
     */
    public void setIndexes(int leftIndex, int rightIndex) {
        leftIndex = leftIndex < rangebar.getTickStart() ? (int) rangebar.getTickStart() : leftIndex;
        rightIndex = rightIndex > rangebar.getTickEnd() ? (int) rangebar.getTickEnd() : rightIndex;
        rangebar.setRangePinsByIndices(leftIndex - 1, rightIndex - 1);
    }

    public void setOnDiscreteRangeBarChangeListener(OnDiscreteRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @param leftIndexFromOne
     * @param rightIndexFromOne
     * @return represnetative string of selecteted indexes
     */
    public String convertIndexValuesToString(int leftIndexFromOne, int rightIndexFromOne) {
        // Prints the indexes themselves, not the bar's pin labels: (3, 3) gives "3" and (2, 7)
        // gives "2 - 7".
        return leftIndexFromOne == rightIndexFromOne ?
                "" + leftIndexFromOne :
                leftIndexFromOne + " - " + rightIndexFromOne ;
    }

    /**
     * Receives 1-based indexes from the wrapper above, never the bar's raw 0-based ones.
     */
    public interface OnDiscreteRangeBarChangeListener {
        public void onRangeChangeListener(int leftIndex, int rightIndex);
    }
}
