/*
 * Layout holding a text view and an arrow image that switches between a collapsed height of a
 * fixed number of lines and the full text height when clicked. Only the (Context, AttributeSet)
 * constructor creates the child views, reads the XML attributes and installs the click listener.
 * The other two constructors leave contentView and arrowView unset. Each click flips an open flag
 * held by the listener, animates the text height between the two targets over 350 ms and rotates
 * the arrow 180 degrees.
 */
package com.ixnetra.xiakeereader.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.utils.DensityUtils;

/**
 * container Text and arrow ImageView
 */

public class ExpandTextView extends LinearLayout {

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(context, attrs);
        setupClickListener();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are fallbacks used when the XML omits the attribute. defaultTextSize is passed as a
     * raw pixel value, so it means 14 px.
     */
    public int textColor = Color.BLACK;
    public int defaultTextSize = 14;
    public int defaultLines = 1;

    protected TextView contentView;
    protected ImageView arrowView;
    protected int collapsedLines;
    protected float textSize;
    protected String text;
    /**
     * 0 selects a horizontal layout, and any other value selects vertical.
     */
    private int orientation = 1;

    private void initViews() {
        setGravity(Gravity.CENTER);
        contentView = new TextView(getContext());
        // The 1 px extra spacing and the 1.3 multiplier both feed getLineHeight, which every
        // height calculation in this class uses.
        contentView.setLineSpacing(1, 1.3f);
        addView(contentView);
        arrowView = new ImageView(getContext());
        int dp5 = DensityUtils.dp2px(5, getContext());
        arrowView.setPadding(dp5, dp5, dp5, dp5);
        arrowView.setImageResource(R.mipmap.xia2);


        addView(arrowView);
    }

    private void setContent(int textColor, float textSize, int lines, String text) {
        contentView.setTextColor(textColor);
        // textSize is read as a pixel dimension.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setText(text);
        // Fixes the height to lines × line height. At 40 px per line, 3 lines give 120 px, and
        // text beyond that is clipped.
        contentView.setHeight(lines * contentView.getLineHeight());
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandTextView);
        int textColor = ta.getColor(R.styleable.ExpandTextView_textColor, this.textColor);
        textSize = ta.getDimensionPixelSize(R.styleable.ExpandTextView_size, defaultTextSize);
        collapsedLines = ta.getInt(R.styleable.ExpandTextView_lines, defaultLines);
        text = ta.getString(R.styleable.ExpandTextView_text);
        orientation = ta.getInteger(R.styleable.ExpandTextView_orientation, 1);

        setOrientation(orientation == 0 ? HORIZONTAL : VERTICAL);
        setContent(textColor, textSize, collapsedLines, text);
        ta.recycle();
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            // Starts false, so the first click expands.
            boolean isOpen;

            public void onClick(final View view) {
                isOpen = !isOpen;
                // Stops any height animation still running, so startValue is read from wherever
                // that animation left the height.
                contentView.clearAnimation();
                final int deltaValue;
                final int startValue = contentView.getHeight();
                if (isOpen) {
                    // The target is the full text height. With a 40 px line height, 5 lines and a
                    // collapsed height of 80 px, the delta is 200 − 80 = 120.
                    deltaValue = contentView.getLineHeight() * contentView.getLineCount() - startValue;
                    RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                            .RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(350);
                    // fillAfter keeps the arrow at its final angle after the rotation ends.
                    animation.setFillAfter(true);
                    arrowView.startAnimation(animation);
                } else {
                    // Collapsing targets collapsedLines × line height, so the delta is negative
                    // when the view is open.
                    deltaValue = contentView.getLineHeight() * collapsedLines - startValue;
                    RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                            .RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(350);
                    animation.setFillAfter(true);
                    arrowView.startAnimation(animation);
                }
                Animation animation = new Animation() {
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Height moves linearly with interpolated time. In the example above,
                        // halfway gives 80 + 60 = 140 px.
                        contentView.setHeight((int) (startValue + deltaValue * interpolatedTime));
                    }
                };
                animation.setDuration(350);
                contentView.startAnimation(animation);
            }
        });
    }

    /**
     * @return TextView
     */
    public TextView getTextView() {
        return contentView;
    }

    /**
     * @param text content
     */
    public void setText(CharSequence text) {
        // The height is not recomputed here. The next click uses the new line count.
        contentView.setText(text);
    }
}
