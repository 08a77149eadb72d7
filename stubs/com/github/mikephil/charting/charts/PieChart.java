// Stand-in for MPAndroidChart 2.x's PieChart, which is not served: a small working replacement with
// the members that this app calls.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws one slice an entry, in proportion to the values and in the data set's colours, each with
 * its value and x label, a hole in the middle, the description at the bottom right and a legend
 * of the x labels on the right. Dragging turns the pie when rotation is enabled.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private Highlight[] highlights;
    private String description = "Description";
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private float phase = 1f;
    private float centerX;
    private float centerY;
    private float touchStartAngle;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /**
     * Radius of the hole, in percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * Radius of the half-transparent circle around the hole, in percent of the pie's radius.
     */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /**
     * Angle in degrees, clockwise from 3 o'clock, where the first slice begins.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    /**
     * Null clears the highlights.
     */
    public void highlightValues(Highlight[] highs) {
        // Highlights are kept but onDraw never draws them in this stub, unlike MPAndroidChart,
        // which pulls highlighted slices out by the selection shift.
        highlights = highs;
        invalidate();
    }

    /**
     * Grows the slices from nothing to their size over the given time.
     */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return easing.getInterpolation(input);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        List<String> labels = data.getXVals();

        // The legend takes the right side: a colour square and its label a line.
        paint.setTextSize(12 * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, paint.measureText(label));
        }
        float square = 10 * dp;
        float space = legend.getXEntrySpace() * dp;
        float legendLeft = getWidth() - labelWidth - square - 3 * space;
        float lineHeight = paint.getFontSpacing() + legend.getYEntrySpace() * dp;
        float legendTop = getHeight() / 2f - lineHeight * labels.size() / 2f;
        for (int i = 0; i < labels.size(); i++) {
            float top = legendTop + i * lineHeight;
            paint.setColor(dataSet.getColor(i));
            canvas.drawRect(legendLeft + space, top, legendLeft + space + square, top + square, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(labels.get(i), legendLeft + 2 * space + square, top + square, paint);
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - 5 * dp, getHeight() - 5 * dp, paint);

        centerX = legendLeft / 2f;
        centerY = getHeight() / 2f;
        float radius = Math.min(legendLeft, getHeight()) / 2f - dataSet.getSelectionShift() * dp;
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f * phase;
            if (sweep > dataSet.getSliceSpace()) {
                paint.setColor(dataSet.getColor(i));
                canvas.drawArc(oval, angle + dataSet.getSliceSpace() / 2, sweep - dataSet.getSliceSpace(), true, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
        }

        // Each slice's value and x label, half way between the hole and the edge.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * dp);
        paint.setColor(data.getValueTextColor());
        float textRadius = radius * (0.5f + (drawHole ? holeRadius / 200f : 0f));
        angle = rotationAngle;
        for (Entry entry : entries) {
            float sweep = entry.getVal() / total * 360f * phase;
            if (sweep > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float x = centerX + textRadius * (float) Math.cos(middle);
                float y = centerY + textRadius * (float) Math.sin(middle);
                float value = usePercentValues ? entry.getVal() / total * 100f : entry.getVal();
                canvas.drawText(data.formatValue(value), x, y, paint);
                canvas.drawText(labels.get(entry.getXIndex()), x, y + paint.getFontSpacing(), paint);
            }
            angle += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Only drag rotation is handled in this stub, without the tap highlighting and fling
        // deceleration of MPAndroidChart's pie.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartAngle = angle - rotationAngle;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            rotationAngle = angle - touchStartAngle;
            invalidate();
        }
        return true;
    }
}
