/*
 * Shows the text being composed as a highlighted head followed by a grey tail. setComposition
 * stores both parts, measures the view again, requests layout and redraws. onMeasure sizes the
 * view to the width of head plus tail and the font's full line height. onDraw lays the head over a
 * highlight band, then draws the tail straight after it.
 */
package com.drarevan.ime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.SyneTec.android.ZenneRa.R;

public class ComposingView extends View {
    private Drawable cursorDrawable;
    private Paint paint;
    private int textHeight;
    private String composingHead;
    private String composingTail;
    private Drawable highlightBackground;
    private int textColor;
    private int greyColor;
    private int highlightColor;
    private int idleColor;
    private Paint.FontMetricsInt fontMetrics;

    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();

        this.highlightBackground = resources.getDrawable(R.drawable.composing_hl_bg);
        this.cursorDrawable = resources.getDrawable(R.drawable.composing_area_cursor);

        this.textColor = resources.getColor(R.color.composing_color);
        this.greyColor = resources.getColor(R.color.composing_grey);
        this.highlightColor = resources.getColor(R.color.composing_color_hl);
        this.idleColor = resources.getColor(R.color.composing_color_idle);

        this.textHeight = resources.getDimensionPixelSize(R.dimen.composing_height);

        this.setBackgroundColor(resources.getColor(R.color.composing_back));

        this.paint = new Paint();
        this.paint.setColor(this.textColor);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(this.textHeight);

        this.fontMetrics = this.paint.getFontMetricsInt();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // fontMetrics.top is negative, so this height covers ascent and descent together.
        int height = this.fontMetrics.bottom - this.fontMetrics.top;
        String composing = this.composingHead + this.composingTail;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. a width of 41.6 becomes
        // 42.
        int width = (int) (0.5f + this.paint.measureText(composing, 0, composing.length()));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0.0f;
        // A baseline of -top places the top of the tallest glyph at y = 0.
        float baseline = 0.0f - this.fontMetrics.top;

        this.paint.setColor(this.greyColor);
        canvas.drawText(this.composingHead, 0, this.composingHead.length(), x, baseline, this.paint);

        this.paint.setColor(this.textColor);
        // The head's width marks where the highlight ends and where the tail starts.
        float length = this.paint.measureText(this.composingHead, 0, this.composingHead.length());

        this.paint.setColor(this.highlightColor);
        // The band covers the head's width and the full line height, and is painted before the
        // head is drawn again in the text colour.
        canvas.drawRect(new RectF(0.0f, 0.0f, length, this.fontMetrics.bottom - this.fontMetrics.top), this.paint);

        this.paint.setColor(this.textColor);
        canvas.drawText(this.composingHead, 0, this.composingHead.length(), x, baseline, this.paint);
        x += length;
        // The tail is drawn only when it is non-empty.
        if (this.composingTail.length() > 0) {
            this.paint.setColor(this.greyColor);
            canvas.drawText(this.composingTail, x, baseline, this.paint);
        }
    }

    /**
     * onDraw reads both strings, so this must be called with non-null values before the view is
     * first drawn.
     */
    public final void setComposition(String head, String tail) {
        this.composingHead = head;
        this.composingTail = tail;

        this.paint.setColor(this.textColor);
        // onMeasure ignores the specs it is given, so the size is recomputed from the new strings
        // right away.
        measure(-2, -2);
        requestLayout();
        invalidate();
    }
}
