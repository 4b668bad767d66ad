// Stand-in for the chart library (com.github.mikephil.charting), which no reachable registry serves:
// only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line chart: each data set as a line in its colour under a legend, the x axis's limit lines, and
 * axis labels at evenly spaced values from the smallest to the largest of the data.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private LineData data;
    // the data's range and the plot's frame, set at each draw
    private float xMin, xMax, yMin, yMax, left, top, right, bottom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        // This stub only makes the view clickable or not; the library's LineChart instead turns
        // its touch gestures, such as dragging, zooming and highlighting, on or off.
        setClickable(enabled);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    private float px(float x) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        if (xMin > xMax) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (xMax == xMin) xMax = xMin + 1;
        if (yMax == yMin) yMax = yMin + 1;
        left = 32 * dp;
        right = getWidth() - 32 * dp;
        boolean labelsBelow = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        top = (labelsBelow ? 24 : 64) * dp;
        bottom = getHeight() - (labelsBelow ? 64 : 24) * dp;

        // y labels, at the left and right edges of the plot
        paint.setColor(Color.DKGRAY);
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean atLeft = axis == axisLeft;
            paint.setTextAlign(atLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float v : axis.labelValues(yMin, yMax)) {
                String text = axis.getValueFormatter().getFormattedValue(v);
                canvas.drawText(text, atLeft ? left - 4 * dp : right + 4 * dp, py(v) + 4 * dp, paint);
            }
        }
        // x labels, one line of text under the other, turned by the axis's angle
        if (xAxis.isEnabled()) {
            paint.setTextAlign(Paint.Align.CENTER);
            float lineHeight = paint.getFontSpacing();
            for (float v : xAxis.labelValues(xMin, xMax)) {
                String[] lines = xAxis.getValueFormatter().getFormattedValue(v).split("\n");
                float y = labelsBelow ? bottom + 14 * dp : top - 6 * dp - (lines.length - 1) * lineHeight;
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), px(v), y);
                for (int i = 0; i < lines.length; i++) {
                    canvas.drawText(lines[i], px(v), y + i * lineHeight, paint);
                }
                canvas.restore();
            }
        }
        // legend above the plot, description below it
        paint.setTextAlign(Paint.Align.LEFT);
        float legendX = left;
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(legendX, 4 * dp, legendX + 8 * dp, 12 * dp, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), legendX + 12 * dp, 12 * dp, paint);
            legendX += 20 * dp + paint.measureText(set.getLabel());
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - 4 * dp, getHeight() - 4 * dp, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(dp);
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.GRAY);
        for (LimitLine line : xAxis.getLimitLines()) {
            // Limit lines come out dashed unless disableDashedLine was called, because this stub's
            // LimitLine starts dashed; the library's LimitLine starts solid until enableDashedLine
            // is called.
            paint.setPathEffect(line.isDashedLineEnabled() ? new DashPathEffect(new float[] {6 * dp, 4 * dp}, 0) : null);
            canvas.drawLine(px(line.getLimit()), top, px(line.getLimit()), bottom, paint);
        }
        paint.setPathEffect(null);
        paint.setStrokeWidth(2 * dp);
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                if (e == set.getEntries().get(0)) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
            }
            paint.setColor(set.getColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            if (!set.isDrawValuesEnabled()) continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : set.getEntries()) {
                canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - 6 * dp, paint);
            }
        }
    }
}
