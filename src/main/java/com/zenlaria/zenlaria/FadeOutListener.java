/*
 * Hides a view once the animator it listens to ends, so the view stops taking space instead of
 * only turning transparent.
 */
package com.zenlaria.zenlaria;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends ViewFader's fade-out: the faded view becomes GONE, so that a later fadeIn acts on it.
 */
final class FadeOutListener extends AnimatorListenerAdapter {
    private final View view;

    FadeOutListener(final View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        this.view.setVisibility(View.GONE);
    }
}
