/*
 * Wraps a RangeBar from the materialrangebar library so callers work with 1-based positions over
 * twelve letter grades, from A+ down to D-. Every index that is read, written or reported is
 * shifted by one from the bar's 0-based pin indexes. The pin value strings the bar supplies are
 * dropped in favour of the indexes. convertIndexValuesToString turns a 1-based pair into a label
 * from the fixed letter table.
 */
package com.ixdalio.hino.prospect.v2.presentation.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.appyvet.materialrangebar.RangeBar;
import com.ixdalio.hino.prospect.R;

public class DiscreteLetterRangebar extends RelativeLayout {

    private static final String[] LETTER_VALUES = new String[]{"A+", "A", "A-", "B+", "B", "B-", "C+", "C", "C-", "D+", "D", "D-"};


    private RangeBar rangebar;
    private OnDiscreteRangeBarChangeListener listener;

    public DiscreteLetterRangebar(Context context) {
        super(context);
        init(context, null);
    }

    public DiscreteLetterRangebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public DiscreteLetterRangebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_discrete_letter_rangebar, this);
        rangebar = findViewById(R.id.rangebar);
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                if (listener != null) {
                    // Only the indexes reach the listener, each raised by one, so pin 0 arrives as
                    // 1.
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
     * Expects 1-based indexes. After clamping against the bar's tick start and end, each is
     * lowered by one, so an unclamped call setIndexes(2, 5) puts the pins at bar indexes 1 and 4.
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
        // Indexes must be 1 to 12 or the array access throws. Equal indexes give one letter, so
        // (1, 1) yields "A+", while (2, 5) yields "A to B".
        return leftIndexFromOne == rightIndexFromOne ?
                "" + LETTER_VALUES[leftIndexFromOne - 1] :
                LETTER_VALUES[leftIndexFromOne - 1] + " to " + LETTER_VALUES[rightIndexFromOne - 1];
    }

    public interface OnDiscreteRangeBarChangeListener {
        public void onRangeChangeListener(int leftIndex, int rightIndex);
    }
}
