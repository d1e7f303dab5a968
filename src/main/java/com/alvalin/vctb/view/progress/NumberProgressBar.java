/*
 * Draws a horizontal progress line with a percentage label at the boundary between the reached and
 * unreached parts. setProgress and setMax store their value and request a redraw. onDraw turns the
 * values into a whole percentage and lays out three pieces from left to right: a thicker accent
 * line, the label, and a thin grey line. onMeasure makes the height fit the taller of the label
 * and the reached line, plus vertical padding. The constructor sets the paints and the gap around
 * the label once, from resource colours and the screen density.
 */
package com.alvalin.vctb.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvalin.vctb.R;

/**
 * Horizontal progress bar with the percentage written at the head of the reached part: the reached
 * line, then "42%", then the rest of the line in grey.
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textOffset;
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int accent = ContextCompat.getColor(context, R.color.color_accent);
        reachedPaint.setColor(accent);
        reachedPaint.setStrokeWidth(dp(2));
        unreachedPaint.setColor(ContextCompat.getColor(context, R.color.color_9b9b9b));
        unreachedPaint.setStrokeWidth(dp(1));
        textPaint.setColor(accent);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textOffset = dp(3);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ascent is negative, so descent minus ascent is the full height of a text line.
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        int height = Math.max(textHeight, (int) reachedPaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates, e.g. 2 of 3 gives 66. A max of 0 or less shows 0 % instead
        // of dividing by zero.
        int percent = max > 0 ? progress * 100 / max : 0;
        String text = percent + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The text never runs past the right end: at 100 % it stands flush with it.
        float textStart = Math.min(left + (right - left) * percent / 100f, right - textWidth);
        // The reached line is drawn only when there is room for it before the label and its gap,
        // so at 0 % no line appears.
        if (textStart - textOffset > left) {
            canvas.drawLine(left, centerY, textStart - textOffset, centerY, reachedPaint);
        }
        // Moving the baseline by half of descent plus ascent puts the middle of the text on
        // centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The grey line starts one gap after the label. It is skipped once the label is flush with
        // the right end, as at 100 %.
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawLine(unreachedStart, centerY, right, centerY, unreachedPaint);
        }
    }
}
