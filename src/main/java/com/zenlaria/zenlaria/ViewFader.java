package com.zenlaria.zenlaria;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ViewFader {
    public static final ViewFaderCompanion Companion = new ViewFaderCompanion(null);
    
    public static final class ViewFaderCompanion
    {
        private ViewFaderCompanion() {
        }
        
        public ViewFaderCompanion(final DefaultConstructorMarker marker) {
            this();
        }
        
        /**
         * Bit 1 of the mask marks the duration as omitted, and 250 ms is used instead.
         */
        public static void fadeIn$default(final ViewFaderCompanion viewFaderCompanion, final View view, long duration, final int mask, final Object marker) {
            if ((mask & 0x2) != 0x0) {
                duration = 250L;
            }
            viewFaderCompanion.fadeIn(view, duration);
        }
        
        public static void fadeOut$default(final ViewFaderCompanion viewFaderCompanion, final View view, long duration, final int mask, final Object marker) {
            if ((mask & 0x2) != 0x0) {
                duration = 250L;
            }
            viewFaderCompanion.fadeOut(view, duration);
        }
        
        /**
         * Acts only on a GONE view. Alpha is reset to 0 first, so the fade always starts from
         * transparent. VISIBLE and INVISIBLE views are left unchanged.
         */
        public final void fadeIn(final View view, final long duration) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.0f);
                // The null listener clears a FadeOutListener that an earlier fadeOut left on this
                // view's animator.
                view.animate().alpha(1.0f).setDuration(duration).setListener(null).start();
            }
        }
        
        /**
         * Acts only on a VISIBLE view. Whatever happens when the fade ends is left to
         * FadeOutListener.
         */
        public final void fadeOut(final View view, final long duration) {
            if (view.getVisibility() == View.VISIBLE) {
                view.animate().alpha(0.0f).setDuration(duration).setListener(new FadeOutListener(view)).start();
            }
        }
    }
}
