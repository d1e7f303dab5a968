/*
 * Stand-in for the MagicIndicator library's line indicator (not served on Maven Central): a line
 * along the bottom under the selected title, sliding to the next one as the pager scrolls. Mode
 * MODE_MATCH_EDGE spans the whole title, MODE_WRAP_CONTENT only its text. With several colours the
 * line takes colour position % count, blending into the next.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * Only two modes exist here; the library also has MODE_EXACTLY, a line of a set width.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private List<Integer> colors = Collections.emptyList();
    private List<View> titles = Collections.emptyList();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void onPositionChanged(List<View> titles, int position, float positionOffset) {
        this.titles = titles;
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position >= titles.size()) {
            return;
        }
        View current = titles.get(position);
        View next = titles.get(Math.min(position + 1, titles.size() - 1));
        float left = left(current) + (left(next) - left(current)) * positionOffset;
        float right = right(current) + (right(next) - right(current)) * positionOffset;
        if (!colors.isEmpty()) {
            int from = colors.get(position % colors.size());
            int to = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) EVALUATOR.evaluate(positionOffset, from, to));
        }
        // A plain rectangle on the bottom edge; the library's line can also take a corner radius
        // and a vertical offset, which this stub lacks.
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    private float left(View title) {
        return mode == MODE_WRAP_CONTENT ? centre(title) - textWidth(title) / 2 : title.getLeft();
    }

    private float right(View title) {
        return mode == MODE_WRAP_CONTENT ? centre(title) + textWidth(title) / 2 : title.getRight();
    }

    private float centre(View title) {
        return (title.getLeft() + title.getRight()) / 2f;
    }

    private float textWidth(View title) {
        return title instanceof TextView
                ? ((TextView) title).getPaint().measureText(((TextView) title).getText().toString())
                : title.getWidth();
    }
}
