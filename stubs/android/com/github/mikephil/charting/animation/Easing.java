// Stand-in for the MPAndroidChart chart library (not served by a registry here): the called members only;
// the easing names a caller passes to an animation; the stand-in does not animate.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption { EaseInOutQuad }
}
