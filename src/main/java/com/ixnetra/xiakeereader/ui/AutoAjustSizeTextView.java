/*
 * Text view that shrinks its text size one pixel at a time until the text fits the width minus
 * padding, but not below a 10 px floor. It refits whenever the width or the text changes, each
 * time starting from the size captured at construction, so the text can grow back when room
 * returns.
 */
package com.ixnetra.xiakeereader.ui;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoAjustSizeTextView extends AppCompatTextView {
    private static float MIN_TEXT_SIZE =10;
    private static float DEFAULT_TEXT_SIZE =16;
    private float minSize;
    private Paint paint;
    private float currentTextSize;
    public AutoAjustSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.set(getPaint());
        currentTextSize = getTextSize();
        // getTextSize is in pixels. Any size at or below the 10 px floor is replaced with 16 px.
        if (currentTextSize<=MIN_TEXT_SIZE) {
            currentTextSize =DEFAULT_TEXT_SIZE;
        }
        minSize =MIN_TEXT_SIZE;
    }

    private void fitText(String text, int viewWidth) {
        if (viewWidth > 0) {
            int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            float trySize = currentTextSize;
            paint.setTextSize(trySize);
            // For example, if the text measures 230 px at 16 px in 200 px of room, the loop tries
            // 15, 14 and so on, stopping at the first size that fits or at 10.
            while ((trySize > minSize) && (paint.measureText(text) > availableWidth)) {
                float nextSize = trySize-1;
                if (nextSize<=minSize) {
                    trySize = minSize;
                    break;
                }
                trySize = nextSize;
                paint.setTextSize(trySize);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        CharSequence text = getText();
        // Only a width change triggers a refit here.
        if (w!=oldw) {
            fitText(text.toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        fitText(text.toString(), getWidth());
    }
}
