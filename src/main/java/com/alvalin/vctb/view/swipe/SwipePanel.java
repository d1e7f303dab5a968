package com.alvalin.vctb.view.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Swipe from the left edge to go back. attachTo puts the panel in the place of a screen's content
 * view and holds that view. A drag to the right that starts within the left edge size pulls a round
 * mark with the left drawable out of the edge; released once the mark is fully out, the listener
 * hears onFullSwipe(LEFT), else the mark slides back. close(true) slides it back as well.
 */
public class SwipePanel extends FrameLayout {

    public static final int LEFT = 0;

    public interface OnFullSwipeListener {
        void onFullSwipe(int direction);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * Drag distance that pulls the mark fully out; also the mark's diameter plus its gap.
     */
    private final int fullDistance;
    private int leftEdgeSize;
    private Drawable leftDrawable;
    private boolean swipeEnabled = true;
    private OnFullSwipeListener listener;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private float markY;
    /**
     * How far the mark is out, 0 (hidden) to 1 (fully out).
     */
    private float progress;
    private ValueAnimator closeAnimator;

    public SwipePanel(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        paint.setColor(Color.argb(160, 0, 0, 0));
        setWillNotDraw(false);
    }

    public void setLeftEdgeSize(int size) {
        leftEdgeSize = size;
    }

    public void setLeftDrawable(@DrawableRes int drawableRes) {
        leftDrawable = ContextCompat.getDrawable(getContext(), drawableRes).mutate();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setOnFullSwipeListener(OnFullSwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the view's place (same index and layout params in its parent) and wraps it.
     */
    public void attachTo(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, index, params);
    }

    public void close(boolean animated) {
        tracking = false;
        dragging = false;
        if (closeAnimator != null) {
            closeAnimator.cancel();
        }
        if (!animated) {
            setProgress(0);
            return;
        }
        closeAnimator = ValueAnimator.ofFloat(progress, 0);
        closeAnimator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        closeAnimator.setDuration(200);
        closeAnimator.start();
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                markY = ev.getY();
                setProgress(Math.max(0, Math.min(1, (ev.getX() - downX) / fullDistance)));
                return true;
            case MotionEvent.ACTION_UP:
                if (tracking && progress >= 1 && listener != null) {
                    tracking = false;
                    dragging = false;
                    listener.onFullSwipe(LEFT);
                } else {
                    close(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                close(true);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        markY = downY;
        dragging = false;
        tracking = swipeEnabled && downX <= leftEdgeSize;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress <= 0) {
            return;
        }
        float radius = fullDistance * 3 / 8f;
        float centerX = -radius + progress * fullDistance;
        canvas.drawCircle(centerX, markY, radius, paint);
        if (leftDrawable != null) {
            int half = (int) (radius / 2);
            leftDrawable.setBounds((int) centerX - half, (int) markY - half, (int) centerX + half, (int) markY + half);
            leftDrawable.setAlpha((int) (255 * progress));
            leftDrawable.draw(canvas);
        }
    }
}
