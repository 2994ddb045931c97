package com.talviza.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Wraps a list adapter and slides each row in from the right as it is bound. */
public class SlideInRightAnimationAdapter extends AlphaInAnimationAdapter {

    public SlideInRightAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator getAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "translationX", view.getRootView().getWidth(), 0f);
    }
}
