// Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves:
// only the members this app calls.
package com.github.mikephil.charting.components;

/** A line across the chart at one value of its axis, dashed until told otherwise. */
public class LimitLine {
    private final float limit;
    /**
     * Starts dashed here; the library's limit line starts solid.
     */
    private boolean dashed = true;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void disableDashedLine() {
        dashed = false;
    }

    public boolean isDashedLineEnabled() {
        return dashed;
    }
}
