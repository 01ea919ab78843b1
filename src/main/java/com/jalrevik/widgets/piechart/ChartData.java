package com.jalrevik.widgets.piechart;

/**
 * One slice of a PieChart: its share as a percentage of 100 and its colour value (not a resource
 * id).
 */
public class ChartData {

    private float percent;
    private int color;

    public ChartData(float percent, int color) {
        this.percent = percent;
        this.color = color;
    }

    public float getPercent() {
        return percent;
    }

    public int getColor() {
        return color;
    }
}
