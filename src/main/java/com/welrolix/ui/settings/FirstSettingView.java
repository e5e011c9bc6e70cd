/*
 * Draws a page indicator: a gray bar 30 pixels tall across the bottom of the canvas, with five
 * dots of radius 10 in it. The dot at selectedIndex is white and the rest are black. Both
 * constructors set up the same three paints.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FirstSettingView extends View {
    int viewWidth;
    int viewHeight;
    Canvas canvas;
    Paint barPaint = new Paint();
    Paint selectedDotPaint = new Paint();
    Paint dotPaint = new Paint();
    /**
     * Defaults to 0, so the first dot is white until set; a value outside 0 to 4 leaves every dot
     * black.
     */
    int selectedIndex;

    public FirstSettingView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        barPaint.setColor(Color.GRAY);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        selectedDotPaint.setStyle(Paint.Style.FILL);
        selectedDotPaint.setColor(Color.WHITE);
        selectedDotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
        dotPaint.setAntiAlias(true);
        setWillNotDraw(false);
    }

    public FirstSettingView(final Context context) {
        super(context);
        barPaint.setColor(Color.GRAY);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        selectedDotPaint.setStyle(Paint.Style.FILL);
        selectedDotPaint.setColor(Color.WHITE);
        selectedDotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
        dotPaint.setAntiAlias(true);
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        Rect rect = new Rect(0, viewHeight - 30, viewWidth, viewHeight);
        canvas.drawRect(rect, barPaint);
        // Dot centers sit at half the width minus 60 plus 30 per index, so offsets run from -60 to
        // 60 and the middle dot is centered. For a width of 480 they fall at 180, 210, 240, 270
        // and 300, all at height minus 15, the middle of the bar.
        for (int index = 0; index < 5; index++) {
            if (index == selectedIndex) {
                canvas.drawCircle(viewWidth / 2 - 60 + index * 30, viewHeight - 15, 10, selectedDotPaint);
            } else{
                canvas.drawCircle(viewWidth / 2 - 60 + index * 30, viewHeight - 15, 10, dotPaint);
            }
        }
    }
}
