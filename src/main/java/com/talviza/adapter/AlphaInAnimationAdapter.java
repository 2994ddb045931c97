/*
 * Decorator adapter that forwards view creation, item count and view type to the wrapped adapter.
 * After each bind it runs a 300 ms animator on the row view. Subclasses change the effect by
 * overriding getAnimator. With first-only on, mLastPosition holds the highest position animated so
 * far, so rows scrolled back into view are not animated again.
 */
package com.talviza.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/** Wraps a list adapter and fades each row in as it is bound (only the first time, unless first-only is off). */
public class AlphaInAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private Interpolator mInterpolator = new LinearInterpolator();
    private boolean isFirstOnly = true;
    /**
     * Starts at -1 so that position 0 counts as new on its first bind.
     */
    private int mLastPosition = -1;

    @SuppressWarnings("unchecked")
    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    public void setFirstOnly(boolean firstOnly) {
        isFirstOnly = firstOnly;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Alpha runs from fully transparent to opaque, and the start value is applied when the
     * animator starts.
     */
    protected Animator getAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        // With first-only on, only positions above the last animated one are animated. For
        // example, after rows 0 to 5 have been shown, scrolling back to row 3 gives 3 > 5, which
        // is false, so there is no animation. Row 6 does animate and raises mLastPosition to 6.
        if (!isFirstOnly || position > mLastPosition) {
            Animator animator = getAnimator(holder.itemView);
            animator.setDuration(300);
            animator.setInterpolator(mInterpolator);
            animator.start();
            mLastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }
}
