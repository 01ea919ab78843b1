/*
 * Test screen that echoes two range bars into text views: a library RangeBar reports its pin
 * indexes and values on every change, and a DiscreteNumberRangebar reports its left and right
 * indexes after being set to 2 and 4.
 */
package com.ixdalio.hino.prospect.test;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appyvet.materialrangebar.RangeBar;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.presentation.widgets.DiscreteNumberRangebar;

public class RangeBarTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_test_rangebar);

        final RangeBar rangeBar = this.findViewById(R.id.rangebar);
        final TextView textView = this.findViewById(R.id.test);

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Shows the indexes, then the values; for example, pins at indexes 1 and 3 with
                // values 10 and 30 give "1 - 3 - 10 - 30".
                textView.setText(leftPinIndex + " - " + rightPinIndex + " - " + leftPinValue + " - " + rightPinValue);
            }
        });

        final DiscreteNumberRangebar discreteRangeBar = this.findViewById(R.id.rangebar1);
        final TextView textView1 = this.findViewById(R.id.test1);

        discreteRangeBar.setOnDiscreteRangeBarChangeListener(new DiscreteNumberRangebar.OnDiscreteRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(int leftIndex, int rightIndex) {
                // Reads the indexes from the bar itself rather than from the callback's leftIndex
                // and rightIndex.
                textView1.setText(discreteRangeBar.getLeftIndex() + " - " + discreteRangeBar.getRightIndex());
            }
        });

        // Called after the listener is attached, so any change notification it sends reaches
        // textView1.
        discreteRangeBar.setIndexes(2, 4);
    }
}
