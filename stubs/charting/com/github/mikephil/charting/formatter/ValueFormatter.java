// Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves:
// only the members this app calls.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Turns an axis value into its label; subclasses choose the text. */
public class ValueFormatter {
    public String getFormattedValue(float value) {
        // One decimal here; the library returns String.valueOf(value).
        return String.format(Locale.US, "%.1f", value);
    }
}
