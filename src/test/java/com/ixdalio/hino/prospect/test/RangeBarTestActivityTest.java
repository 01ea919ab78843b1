package com.ixdalio.hino.prospect.test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

@RunWith(ProspectTestRunner.class)
public class RangeBarTestActivityTest {

    @Test
    public void movingAPinShowsTheNewIndexesBesideItsBar() {
        RangeBarTestActivity activity = Robolectric.buildActivity(RangeBarTestActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.test);
        TextView text1 = activity.findViewById(R.id.test1);
        assertEquals("2 - 4", text1.getText().toString());

        // The plain bar: its right pin (ticks 0 to 5) dragged from the right end to the left end.
        View rangeBar = activity.findViewById(R.id.rangebar);
        touch(rangeBar, MotionEvent.ACTION_DOWN, rangeBar.getWidth() - 1);
        touch(rangeBar, MotionEvent.ACTION_MOVE, 0);
        touch(rangeBar, MotionEvent.ACTION_UP, 0);
        assertEquals("0 - 0 - 0 - 0", text.getText().toString());

        // The number bar: a touch at its right end takes its right pin to the last index.
        View numberBar = activity.findViewById(R.id.rangebar1);
        touch(numberBar, MotionEvent.ACTION_DOWN, numberBar.getWidth() - 1);
        touch(numberBar, MotionEvent.ACTION_UP, numberBar.getWidth() - 1);
        assertEquals("2 - 5", text1.getText().toString());
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
