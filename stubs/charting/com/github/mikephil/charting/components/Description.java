// Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves:
// only the members this app calls.
package com.github.mikephil.charting.components;

/** The text written in the chart's lower right corner. */
public class Description {
    private String text = "Description Label";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
