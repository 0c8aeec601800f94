/*
 * Starts property animations and installs default layout transitions. Each setObjectAnim or
 * setCustomObjectAnim call builds a float ObjectAnimator, sets its duration, starts it at once and
 * returns it, so the caller can cancel it or add more listeners.
 */
package com.peldaro.ifensiapp.util;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

/**
 * 属性动画工具
 */
public class AnimUtils {

    /** 子 view 增删和显隐时使用 duration 毫秒的默认过渡动画 */
    public static void setLayoutTransition(ViewGroup viewGroup, long duration) {
        // A new LayoutTransition is made on each call, so the duration applies only to this group.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(duration);
        viewGroup.setLayoutTransition(transition);
    }

    public static ObjectAnimator setObjectAnim(long duration, View view, Property<View, Float> property, float... values) {
        return setObjectAnim(duration, view, property, null, values);
    }

    /** 启动 view 的 property 动画，listener 可为 null */
    public static ObjectAnimator setObjectAnim(long duration, View view, Property<View, Float> property,
                                               Animator.AnimatorListener listener, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    /** 按属性名启动 target 的动画 */
    public static ObjectAnimator setCustomObjectAnim(long duration, Object target, String propertyName, float... values) {
        // The name-based overload finds the setter at run time, so the compiler does not catch a
        // misspelled property name.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }
}
