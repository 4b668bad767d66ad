// Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves:
// only the members this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** What both axes share: whether they are drawn, how many labels and how those are written. */
public abstract class AxisBase {
    private boolean enabled = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean granularityEnabled;
    private float granularity = 1f;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The count is stored as given; the library clamps it to between 2 and 25, while here only
     * labelValues raises it to 2.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * The label values from min to max, evenly spaced; unless the count is forced they are rounded to
     * the granularity, where that is on.
     */
    public float[] labelValues(float min, float max) {
        float[] values = new float[Math.max(labelCount, 2)];
        for (int i = 0; i < values.length; i++) {
            float v = min + i * (max - min) / (values.length - 1);
            values[i] = !forceLabels && granularityEnabled ? Math.round(v / granularity) * granularity : v;
        }
        return values;
    }
}
