/*
 * Stand-in for the QR scanner library's viewfinder: over the camera area it dims everything
 * outside a centred square frame and marks the frame's corners.
 */
package com.king.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final float density;

    public ViewfinderView(Context context, AttributeSet attrs) {
        // This stub reads none of the layout's viewfinder attributes and draws no moving scan
        // line; the library's view takes its colours and frame from those attributes.
        super(context, attrs);
        maskPaint.setColor(Color.argb(96, 0, 0, 0));
        cornerPaint.setColor(Color.WHITE);
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float size = Math.min(width, height) * 0.625f;
        float left = (width - size) / 2;
        float top = (height - size) / 2;
        float right = left + size;
        float bottom = top + size;
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        float length = 16 * density;
        float thick = 4 * density;
        canvas.drawRect(left, top, left + length, top + thick, cornerPaint);
        canvas.drawRect(left, top, left + thick, top + length, cornerPaint);
        canvas.drawRect(right - length, top, right, top + thick, cornerPaint);
        canvas.drawRect(right - thick, top, right, top + length, cornerPaint);
        canvas.drawRect(left, bottom - thick, left + length, bottom, cornerPaint);
        canvas.drawRect(left, bottom - length, left + thick, bottom, cornerPaint);
        canvas.drawRect(right - length, bottom - thick, right, bottom, cornerPaint);
        canvas.drawRect(right - thick, bottom - length, right, bottom, cornerPaint);
    }
}
