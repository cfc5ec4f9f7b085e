/*
 * Custom view drawing a pie chart from the array given to setData, which stores it and calls
 * invalidate to trigger onDraw. Each value becomes a sweep angle proportional to its share of the
 * sum, drawn slice after slice from the top of the circle; nothing is drawn while data is null.
 */
package com.bellatia.profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieGraph extends View {

    private float[] data;
    private Paint piePaint;
    /**
     * The third entry is the fill used when the values sum to zero.
     */
    private int[] colors = {Color.RED, Color.GREEN, 0xEEEEEEEE};
    private int[] colors1 = {Color.RED, Color.RED, Color.GREEN};

    public PieGraph(Context context, AttributeSet attrs) {

        super(context, attrs);
        piePaint = new Paint();
        piePaint.setAntiAlias(true);
        piePaint.setDither(true);
        piePaint.setStyle(Paint.Style.FILL);
    }

    private float[] pieSegment() {
        float[] pieSegmentarray = new float[data.length];
        float total = getTotal();

        for (int i = 0; i < data.length; i++) {
            // For data {1, 3} the total is 4, giving sweeps of 90 and 270; a zero total makes 0/0
            // and each entry NaN.
            pieSegmentarray[i] = data[i] / total * 360;
        }
        return pieSegmentarray;
    }

    private float getTotal() {

        float total = 0;
        for (float value : data) {
            total += value;
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data != null) {
            float startAngle = 270;
            int height = getHeight();
            RectF rectF = new RectF(0, 0, height, height);
            float[] pieScale;
            pieScale = pieSegment();

            for (int i = 0; i < pieScale.length; i++) {
                // A NaN in the first two entries means the total was zero; the first slice becomes
                // a full 360-degree circle in the third color.
                if (Float.isNaN(pieScale[0]) || Float.isNaN(pieScale[1])) {
                    pieScale[0] = 360;
                    piePaint.setColor(colors[2]);
                    canvas.drawArc(rectF, startAngle, pieScale[i], true, piePaint);
                    startAngle += pieScale[i];
                } else {
                    if (pieScale.length < 3)
                        piePaint.setColor(colors[i]);
                    else
                        piePaint.setColor(colors1[i]);

                    canvas.drawArc(rectF, startAngle, pieScale[i], true, piePaint);
                    startAngle += pieScale[i];
                }
            }
        }
    }

    public void setData(float[] data) {
        this.data = data;
        invalidate();
    }
}
