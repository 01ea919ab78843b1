/*
 * Robolectric tests that read what the pie charts of PieChartTestActivity actually draw. Each test
 * starts the activity, may give a chart new ChartData and idle the main looper, and then calls
 * slices(). That method draws the chart onto a recording Canvas and turns the arcs on its outer
 * circle into "share% #colour" strings, which are compared with a list built by slice().
 */
package com.ixdalio.hino.prospect.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.R;
import com.jalrevik.widgets.piechart.ChartData;
import com.jalrevik.widgets.piechart.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ProspectTestRunner.class)
public class PieChartTestActivityTest {

    @Test
    public void eachChartDrawsItsSlicesWithTheirSharesAndColours() {
        // setup() takes the activity to a resumed, visible state, so the charts are laid out and
        // have the width and height that slices() sizes its bitmap from.
        PieChartTestActivity activity = Robolectric.buildActivity(PieChartTestActivity.class).setup().get();
        Context c = activity;
        int redLight = c.getColor(android.R.color.holo_red_light);
        int green = c.getColor(android.R.color.holo_green_light);
        int blue = c.getColor(android.R.color.holo_blue_bright);
        int redDark = c.getColor(android.R.color.holo_red_dark);
        int gray = c.getColor(android.R.color.darker_gray);

        assertEquals(Arrays.asList(slice(12, redLight), slice(25, green), slice(20, blue), slice(43, redDark)),
                slices(activity.findViewById(R.id.pie_chart)));
        assertEquals(Arrays.asList(slice(70, green), slice(30, gray)), slices(activity.findViewById(R.id.pie_chart_2)));
        assertEquals(Arrays.asList(slice(80, green), slice(20, gray)), slices(activity.findViewById(R.id.pie_chart_3)));
    }

    @Test
    public void aChartGivenMoreSlicesAfterLayoutDrawsThem() {
        PieChartTestActivity activity = Robolectric.buildActivity(PieChartTestActivity.class).setup().get();
        int green = activity.getColor(android.R.color.holo_green_light);
        int blue = activity.getColor(android.R.color.holo_blue_bright);
        int gray = activity.getColor(android.R.color.darker_gray);
        PieChart chart = activity.findViewById(R.id.pie_chart_2);

        chart.setChartData(Arrays.asList(new ChartData(50f, green), new ChartData(30f, blue), new ChartData(20f, gray)));
        // Idling runs whatever setChartData left on the main looper before the chart is drawn
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(slice(50, green), slice(30, blue), slice(20, gray)), slices(chart));

        // shares past 100 draw nothing
        chart.setChartData(Arrays.asList(new ChartData(60f, green), new ChartData(50f, blue), new ChartData(5f, gray), new ChartData(0f, gray)));
        shadowOf(Looper.getMainLooper()).idle();
        // The shares 60 + 50 + 5 + 0 add up to 115, and with that total the chart draws no arc on
        // its outer circle, so slices() finds nothing.
        assertEquals(Collections.emptyList(), slices(chart));
    }

    @Test
    public void aChartOfThirdsDrawsThoughItsSharesRoundPast100() {
        PieChartTestActivity activity = Robolectric.buildActivity(PieChartTestActivity.class).setup().get();
        int green = activity.getColor(android.R.color.holo_green_light);
        int gray = activity.getColor(android.R.color.darker_gray);
        PieChart chart = activity.findViewById(R.id.pie_chart_3);

        // 1 and 2 of 3 prospects, as the menu header gives them, and an empty last slice
        chart.setChartData(Arrays.asList(new ChartData((float) 1 / 3 * 100, green), new ChartData((float) 2 / 3 * 100, gray), new ChartData(0f, gray)));
        shadowOf(Looper.getMainLooper()).idle();
        // In float arithmetic the thirds come to about 33.33 and 66.67. Their arc ends fall at
        // about 120 and 360 degrees, which round to 33 and 67, and the empty slice adds no angle,
        // so it reads as 0.
        assertEquals(Arrays.asList(slice(33, green), slice(67, gray), slice(0, gray)), slices(chart));
    }

    private static String slice(int percent, int color) {
        // Integer.toHexString prints all 32 ARGB bits, so an opaque colour gives eight hex digits
        // and the alpha takes part in the comparison.
        return percent + "% #" + Integer.toHexString(color);
    }

    /**
     * Draws the chart and reads what shows of each wedge on the outer circle: a wedge covers the
     * start of the one drawn before it, so each slice shows from the previous wedge's end to its own.
     */
    private static List<String> slices(PieChart chart) {
        final float side = Math.min(chart.getWidth(), chart.getHeight());
        final List<float[]> wedges = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                // Only arcs whose oval is exactly as wide as the chart's shorter side are
                // recorded, and arcs on any smaller oval are skipped. The override never calls
                // super, so nothing is painted.
                if (oval.width() == side) {
                    // Inserting at the front reverses the drawing order, so the last wedge drawn
                    // comes first. Each entry keeps the angle where its wedge ends and its paint
                    // colour.
                    wedges.add(0, new float[]{startAngle + sweepAngle, paint.getColor()});
                }
            }
        };
        chart.draw(canvas);
        List<String> shown = new ArrayList<>();
        float start = 0;
        for (float[] wedge : wedges) {
            // Each share is the angle from the previous end to this one, at 3.6 degrees per
            // percent. For example, ends at 43.2 and 133.2 give 12, then (133.2 - 43.2) / 3.6 =
            // 25.
            shown.add(slice(Math.round((wedge[0] - start) / 3.6f), (int) wedge[1]));
            start = wedge[0];
        }
        return shown;
    }
}
