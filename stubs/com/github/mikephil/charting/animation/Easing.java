// Stand-in for MPAndroidChart 2.x's Easing, which is not served: a small working replacement with
// the members that this app calls.
package com.github.mikephil.charting.animation;

/**
 * Curves that an animation's progress follows.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad;

        /**
         * Progress at time fraction t, both 0 to 1: slow at both ends.
         */
        public float getInterpolation(float t) {
            return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
        }
    }
}
