// Stand-in for com.huohou.animation.PropertyAnimatorSet of the com.huohou helper library: the
// library's second name for AnimatorGroup (an android.animation.AnimatorSet).
package com.huohou.animation;

public class PropertyAnimatorSet extends AnimatorGroup {
}
