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
        public static void fadeIn$default(final ViewFaderCompanion viewFaderCompanion, final View view, long n, final int n2, final Object o) {
            if ((n2 & 0x2) != 0x0) {
                n = 250L;
            }
            viewFaderCompanion.fadeIn(view, n);
        }
        
        public static void fadeOut$default(final ViewFaderCompanion viewFaderCompanion, final View view, long n, final int n2, final Object o) {
            if ((n2 & 0x2) != 0x0) {
                n = 250L;
            }
            viewFaderCompanion.fadeOut(view, n);
        }
        
        /**
         * Acts only on a GONE view (8). Alpha is reset to 0 first, so the fade always starts from
         * transparent. VISIBLE and INVISIBLE views are left unchanged.
         */
        public final void fadeIn(final View view, final long duration) {
            if (view.getVisibility() == 8) {
                view.setVisibility(0);
                view.setAlpha(0.0f);
                // The null listener clears a FadeOutListener that an earlier fadeOut left on this
                // view's animator.
                view.animate().alpha(1.0f).setDuration(duration).setListener(null).start();
            }
        }
        
        /**
         * Acts only on a VISIBLE view (0). Whatever happens when the fade ends is left to
         * FadeOutListener.
         */
        public final void fadeOut(final View view, final long duration) {
            if (view.getVisibility() == 0) {
                view.animate().alpha(0.0f).setDuration(duration).setListener(new FadeOutListener(view)).start();
            }
        }
    }
}
