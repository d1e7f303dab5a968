/*
 * Builds a custom app bar: on creation it inflates R.layout.layout_action_bar into itself, then
 * reads XML attributes to set the title, the left button's icon or visibility, and the right
 * button's icon. The left button calls onBackPressed on the hosting context, which must be an
 * Activity. The right button forwards taps to the RightIconClickListener last passed to
 * setBtnOnClickListener. That listener is read at tap time, so it may be set after inflation. The
 * setter methods look views up through the given Activity rather than through this layout, so each
 * acts on the first view with that ID in the activity's hierarchy.
 */
package com.alvalin.vctb.view.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.alvalin.vctb.AppAttrs;
import com.alvalin.vctb.R;
import com.alvalin.vctb.utils.auth.DeviceConfig;

/**
 * 自定义标题头LOGO
 */
public class AlvaLinBarLayout extends AppBarLayout {

    /**
     * Callback for taps on the right button; it can only fire when the right icon was enabled
     * through XML attributes.
     */
    public interface RightIconClickListener {
        void onRightIconClick();
    }


    /**
     * Null until setBtnOnClickListener is called; right-button taps before then do nothing.
     */
    private RightIconClickListener rightIconListener;

    public AlvaLinBarLayout(Context context) {
        super(context);
        // With no AttributeSet, attribute values come only from the context's theme, else from the
        // defaults below: left button visible, no title, right button hidden.
        init(context, null);
    }

    public AlvaLinBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(final Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);
        View sand_box_image = view.findViewById(R.id.sand_box_image_view);
        // Hidden when DeviceConfig.isEnv() returns true and shown otherwise; setBoxIconVisible
        // repeats the same check later.
        sand_box_image.setVisibility(DeviceConfig.isEnv() ? View.GONE : View.VISIBLE);
        ImageView left_image = view.findViewById(R.id.left_btn);
        ImageView right_image = view.findViewById(R.id.right_btn);
        TextView title_text = view.findViewById(R.id.app_title_text);

        // Attribute indices within the AlvaLinBarLayout styleable
        TypedArray ta = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.AlvaLinBarLayout);
        boolean isLeftIconVisible = ta.getBoolean(R.styleable.AlvaLinBarLayout_barLeftButtonVisible, true);
        String title = ta.getString(R.styleable.AlvaLinBarLayout_barTitle);
        int leftIcon = ta.getResourceId(R.styleable.AlvaLinBarLayout_barLeftIcon, 0);
        boolean isRightIconVisible = ta.getBoolean(R.styleable.AlvaLinBarLayout_barRightIconVisible, false);
        int rightIcon = ta.getResourceId(R.styleable.AlvaLinBarLayout_barRightIcon, 0);
        ta.recycle();
        // A custom left icon skips the visibility branch, so barLeftButtonVisible only takes
        // effect when barLeftIcon is unset.
        if (leftIcon != 0) {
            left_image.setImageResource(leftIcon);
        } else {
            if (isLeftIconVisible) {
                left_image.setVisibility(View.VISIBLE);
            } else {
                left_image.setVisibility(View.GONE);
            }
        }
        left_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the inflating context to be the Activity itself; any other context type
                // makes this cast throw when the button is tapped.
                final Activity activity = (Activity) context;
                activity.onBackPressed();
            }
        });
        if (title != null) {
            title_text.setText(title);
        }

        // Needs both barRightIconVisible and a nonzero barRightIcon; either one alone leaves the
        // button GONE with no click handler.
        if (isRightIconVisible && rightIcon != 0) {
            right_image.setImageResource(rightIcon);
            right_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightIconListener != null) {
                        rightIconListener.onRightIconClick();
                    }
                }
            });
        } else {
            right_image.setVisibility(View.GONE);
        }
    }

    public void setTitleText(Activity context, String text) {
        TextView title_text = context.findViewById(R.id.app_title_text);
        title_text.setText(text);
    }

    public void setBoxIconVisible(Activity context) {
        View sand_box_image = context.findViewById(R.id.sand_box_image_view);
        sand_box_image.setVisibility(DeviceConfig.isEnv() ? View.GONE : View.VISIBLE);
    }

    public void setLeftButtonVisible(Activity context,boolean visible) {
        View btn = context.findViewById(R.id.left_btn);
        btn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Making the right button visible here does not attach a click handler if init hid it, so such
     * a button ignores taps.
     */
    public void setRightButtonVisible(Activity context,boolean visible) {
        View btn = context.findViewById(R.id.right_btn);
        btn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtnOnClickListener(RightIconClickListener listener) {
        this.rightIconListener = listener;
    }

}
