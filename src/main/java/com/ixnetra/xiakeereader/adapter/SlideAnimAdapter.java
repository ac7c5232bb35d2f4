/*
 * RecyclerView base adapter that gives subclasses animateItem, a one-time slide-in for rows; its
 * own count, creation and binding do nothing, and subclasses such as BookcaseAdapter override
 * them. It remembers the furthest position already animated, so scrolling back shows earlier rows
 * without animating them again.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixnetra.xiakeereader.R;

public class SlideAnimAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * Highest position animated so far; -1 means none yet, so position 0 animates first.
     */
    private int lastAnimatedPosition = -1;
    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public T onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(T viewHolder, int i) {
    }
    public void animateItem(final View view,int position) {
        final  Context context = view.getContext();
        // only items beyond the furthest animated position slide in, staggered by position
        if (position > lastAnimatedPosition) {
            // The row is hidden at once and shown again only when its slide starts, so it does not
            // appear in place during the delay.
            view.setAlpha(0f);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
                    slide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            view.setAlpha(1f);
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    view.startAnimation(slide);
                }
            }, position * 40);
            // Updated right away rather than when the slide runs, so binding the row again before
            // the delay ends does not schedule a second slide.
            lastAnimatedPosition = position;
        }
    }
}
