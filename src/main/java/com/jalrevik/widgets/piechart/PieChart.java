package com.jalrevik.widgets.piechart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * draws a ring chart from ChartData percentages; each slice is drawn as a pie arc
 * and the center is covered with a disc of centerColor
 */
public class PieChart extends View {

    // degrees per percent
    private static final float UNIT = 3.6f;
    /**
     * This field is static, so every instance's init writes it and all instances read the last
     * value written.
     */
    private static float mThickness;

    private List<ChartData> chartData;
    private List<Float> chartAngles;

    private Paint paint;
    private float side, cx, cy;
    private int centerColor;
    public PieChart(Context context) {
        super(context);
        init(context, null);
    }

    public PieChart(Context context,
                     AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        mThickness = context.getResources().getDimensionPixelSize(R.dimen.pie_tickness);
        centerColor = Color.WHITE;
        if(attrs!=null){
            TypedArray a = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.PieChart
            );
            try {
                centerColor = a.getColor(R.styleable.PieChart_centerColor, centerColor);
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                a.recycle();
            }
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float w = getMeasuredWidth();

        float h = getMeasuredHeight();

        side = Math.min(w, h);

        cx = w / 2f;
        cy = h / 2f;

        // Angles are computed only here. setChartData requests a layout, so new data takes effect
        // at the next measure pass.
        chartAngles = null;
        if(chartData!=null && !chartData.isEmpty()){
            float tempSum = 0;
            float lastSum=0;
            int i;
            // the last slice takes whatever remains up to 100 percent
            for (i=0;i<chartData.size();i++){

                // The last slice's own percent is ignored; it gets whatever is left of 100. For
                // example, 30, 50, 5 gives the last slice 20. With a single slice, lastSum is 100,
                // but the angle below uses that slice's own percent.
                if (i == chartData.size() - 1) {
                    lastSum = (100 - tempSum);
                    tempSum += lastSum;
                } else {
                    tempSum += chartData.get(i).getPercent();
                }

                // If the earlier slices already pass 100, for example 60 and 50, the loop stops
                // early. chartAngles then stays null and nothing is drawn. Float rounding alone,
                // as thirds give, does not count as passing 100.
                if(tempSum>100.01f){
                    break;
                }
            }
            if(i>=chartData.size()){
                // cumulative sweep angles
                chartAngles = new ArrayList<>();
                // Each entry is the end angle of slice i, measured from 0. For example, 30, 50, 20
                // give 108, 288, 360.
                chartAngles.add(chartData.get(0).getPercent() * UNIT);
                for (i=1;i<chartData.size();i++){
                    if(i == chartData.size() - 1){
                        chartAngles.add(chartAngles.get(i-1) + lastSum * UNIT);
                    }else{
                        chartAngles.add(chartAngles.get(i-1) + chartData.get(i).getPercent() * UNIT);
                    }
                }
            }

        }


    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if(chartAngles !=null && chartAngles.size()!=0){
            final float mRadius=side/2;
            // This is the inner-to-outer radius ratio. For example, side 200 and thickness 20 give
            // radius 100, ratio 0.8 and an inner radius of 80.
            final float mRadiusRatio = (mRadius - mThickness) / mRadius;

            RectF rectF = new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
            RectF rectFG = new RectF(cx - mRadius*mRadiusRatio, cy - mRadius*mRadiusRatio, cx + mRadius*mRadiusRatio, cy + mRadius*mRadiusRatio);
            // Slices are drawn from the widest sweep down to the narrowest. Each later wedge
            // covers the start of the earlier one, so slice i shows only from the previous end
            // angle to its own. The center disc is redrawn each time, which turns the pie into a
            // ring.
            for (int i=chartData.size()-1;i>=0;i--){
                paint.setColor(chartData.get(i).getColor());
                canvas.drawArc(rectF, 0f, chartAngles.get(i), true, paint);
                paint.setColor(centerColor);
                canvas.drawArc(rectFG, 0f, 360f, true, paint);
            }
        }

        // Rotating the whole view, background included, by -90 degrees puts angle 0 at 12 o'clock,
        // so the slices run clockwise from the top.
        setRotation(-90);

    }


    public void setChartData(List<ChartData> chartData) {
        // The list is kept by reference, so changes made to it later show up at the next measure.
        this.chartData = chartData;
        requestLayout();
        invalidate();
    }



}
