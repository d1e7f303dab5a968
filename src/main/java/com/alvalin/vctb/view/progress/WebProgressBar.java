/*
 * Paints one accent-coloured bar whose width is the stored percentage of the view's width, and
 * fades the view out after a load. onMeasure asks for a height of 3 dp unless the parent fixes the
 * height.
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
 * Thin page-load bar across the top of a web view: startLoading shows it, setProgress (0-100)
 * fills it from the left, finishLoading fades it out and hides it.
 */
public class WebProgressBar extends View {

    private final Paint paint = new Paint();
    private final int barHeight;
    private int progress;

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.color_accent));
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void startLoading() {
        // Cancels a fade still running from finishLoading, so that fade's end action cannot hide
        // the bar after a new load has started.
        animate().cancel();
        // A completed fade leaves alpha at 0, so full opacity has to be restored here.
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void finishLoading() {
        animate().alpha(0f).setDuration(300).withEndAction(() -> setVisibility(GONE));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(barHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width follows progress, e.g. 45 on a 1080 px wide view fills 486 px. The float
        // divisor keeps the fraction instead of truncating it.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
