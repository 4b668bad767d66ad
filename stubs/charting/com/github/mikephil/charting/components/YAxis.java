// Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves:
// only the members this app calls.
package com.github.mikephil.charting.components;

/** A value axis; its range always follows the data. */
public class YAxis extends AxisBase {
    /** The range is always taken from the data: there is no fixed minimum to drop. */
    public void resetAxisMinimum() {
    }

    /** The range is always taken from the data: there is no fixed maximum to drop. */
    public void resetAxisMaximum() {
    }
}
