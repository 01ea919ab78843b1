/*
 * Stand-in for com.appyvet.materialrangebar.RangeBar, the range bar view of the MaterialRangeBar
 * library (com.appyvet:materialrangebar), which no reachable repository serves. Written from the
 * app's own callers and layouts; it has only the members they use.
 */
package com.appyvet.materialrangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixdalio.hino.prospect.R;

/**
 * A horizontal bar of evenly spaced ticks, from mrb_tickStart to mrb_tickEnd in steps of
 * mrb_tickInterval (0 to 5 by 1 when unset), with a left and a right pin on two of them. Pin
 * indexes are zero-based tick positions and the left pin never passes the right one. Dragging a
 * pin or setRangePinsByIndices moves the pins, and every change of position is reported to the
 * listener.
 */
public class RangeBar extends View {

    private static final int NO_PIN = 0;
    private static final int LEFT_PIN = 1;
    private static final int RIGHT_PIN = 2;

    private static final int BAR_COLOR = Color.LTGRAY;
    private static final int RANGE_COLOR = 0xFF2E7D32;
    private static final int PIN_COLOR = 0xFF2E7D32;
    private static final int PRESSED_PIN_COLOR = 0xFF1B5E20;

    private float mTickStart;
    private float mTickEnd;
    private float mTickInterval;

    private int mLeftIndex;
    private int mRightIndex;

    // The pin held by the finger that is down, NO_PIN when none.
    private int mDraggedPin = NO_PIN;

    private OnRangeBarChangeListener mListener;

    private final float mPinRadius;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        mTickStart = a.getFloat(R.styleable.RangeBar_mrb_tickStart, 0f);
        mTickEnd = a.getFloat(R.styleable.RangeBar_mrb_tickEnd, 5f);
        mTickInterval = a.getFloat(R.styleable.RangeBar_mrb_tickInterval, 1f);
        a.recycle();

        // Both pins start at the ends, so the whole range is selected.
        mLeftIndex = 0;
        mRightIndex = getTickCount() - 1;

        float density = getResources().getDisplayMetrics().density;
        mPinRadius = 10 * density;
        mBarPaint.setColor(BAR_COLOR);
        mBarPaint.setStrokeWidth(2 * density);
        mRangePaint.setColor(RANGE_COLOR);
        mRangePaint.setStrokeWidth(4 * density);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public int getLeftIndex() {
        return mLeftIndex;
    }

    public int getRightIndex() {
        return mRightIndex;
    }

    public float getTickStart() {
        return mTickStart;
    }

    public float getTickEnd() {
        return mTickEnd;
    }

    /**
     * Indexes outside the ticks are brought to the nearest end. The listener hears of it only when
     * a pin actually moves.
     */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        setPins(clampIndex(leftPinIndex), clampIndex(rightPinIndex));
    }

    private int getTickCount() {
        return (int) ((mTickEnd - mTickStart) / mTickInterval) + 1;
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(getTickCount() - 1, index));
    }

    /**
     * The tick value at an index, written without a fraction when it is whole: "3", "2.5".
     */
    private String getPinValue(int index) {
        float value = mTickStart + index * mTickInterval;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void setPins(int leftIndex, int rightIndex) {
        if (leftIndex == mLeftIndex && rightIndex == mRightIndex) {
            return;
        }
        mLeftIndex = leftIndex;
        mRightIndex = rightIndex;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex,
                    getPinValue(mLeftIndex), getPinValue(mRightIndex));
        }
    }

    private float getBarLeft() {
        return getPaddingLeft() + mPinRadius;
    }

    private float getBarRight() {
        return getWidth() - getPaddingRight() - mPinRadius;
    }

    private float getTickX(int index) {
        int segments = getTickCount() - 1;
        if (segments <= 0) {
            return getBarLeft();
        }
        return getBarLeft() + (getBarRight() - getBarLeft()) * index / segments;
    }

    private int getNearestIndex(float x) {
        int segments = getTickCount() - 1;
        float barWidth = getBarRight() - getBarLeft();
        if (segments <= 0 || barWidth <= 0) {
            return 0;
        }
        return clampIndex(Math.round((x - getBarLeft()) / barWidth * segments));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (4 * mPinRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        canvas.drawLine(getBarLeft(), y, getBarRight(), y, mBarPaint);
        for (int i = 0; i < getTickCount(); i++) {
            canvas.drawCircle(getTickX(i), y, mPinRadius / 4, mBarPaint);
        }

        float leftX = getTickX(mLeftIndex);
        float rightX = getTickX(mRightIndex);
        canvas.drawLine(leftX, y, rightX, y, mRangePaint);

        // The pin under the finger is drawn darker and larger.
        mPinPaint.setColor(mDraggedPin == LEFT_PIN ? PRESSED_PIN_COLOR : PIN_COLOR);
        canvas.drawCircle(leftX, y, mDraggedPin == LEFT_PIN ? mPinRadius * 1.3f : mPinRadius, mPinPaint);
        mPinPaint.setColor(mDraggedPin == RIGHT_PIN ? PRESSED_PIN_COLOR : PIN_COLOR);
        canvas.drawCircle(rightX, y, mDraggedPin == RIGHT_PIN ? mPinRadius * 1.3f : mPinRadius, mPinPaint);
    }

    /**
     * A touch takes the pin nearest to it (with both pins on one tick, the one on the side
     * touched) and moves it to the tick nearest the finger, never past the other pin.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float leftX = getTickX(mLeftIndex);
                float rightX = getTickX(mRightIndex);
                if (mLeftIndex == mRightIndex) {
                    mDraggedPin = x < leftX ? LEFT_PIN : RIGHT_PIN;
                } else {
                    mDraggedPin = Math.abs(x - leftX) <= Math.abs(x - rightX) ? LEFT_PIN : RIGHT_PIN;
                }
                // Keeps a scrolling parent from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveDraggedPin(x);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDraggedPin(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDraggedPin = NO_PIN;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveDraggedPin(float x) {
        int index = getNearestIndex(x);
        if (mDraggedPin == LEFT_PIN) {
            setPins(Math.min(index, mRightIndex), mRightIndex);
        } else if (mDraggedPin == RIGHT_PIN) {
            setPins(mLeftIndex, Math.max(index, mLeftIndex));
        }
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }
}
