/*
 * Slides a FloatingActionButton off the bottom edge when content scrolls one way and back when it
 * scrolls the other, driven by CoordinatorLayout's nested scroll and fling callbacks. canTrigger
 * allows one animation per gesture: the first pre-scroll or pre-fling that qualifies clears it,
 * and onStopNestedScroll sets it again. canAnimate is cleared only while animateButton runs. The
 * child must be a FloatingActionButton, or the casts throw ClassCastException.
 */
package com.cyvino.communicator.utility.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FABViewBehavior extends CoordinatorLayout.Behavior {

    public boolean canAnimate = true;
    public boolean canTrigger = true;

    public FABViewBehavior() {
    }

    public FABViewBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, View child, View dependency) {

        FloatingActionButton fab = (FloatingActionButton) child;

        // Making the button depend on RecyclerView and AppBarLayout siblings makes
        // CoordinatorLayout lay those out before it.
        return isScrollingView(dependency);
    }

    public boolean isScrollingView(View view) {
        if (view instanceof RecyclerView ||view instanceof AppBarLayout) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int axes, int type) {
        FloatingActionButton fab = (FloatingActionButton) child;
        return isVerticalScroll(axes);
    }

    public boolean isVerticalScroll(int axes) {
        // 2 is the vertical scroll axis
        return axes == 2;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        FloatingActionButton fab = (FloatingActionButton) child;

        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();

        // Once a fling or scroll step in this gesture has started an animation, later ones are
        // ignored until onStopNestedScroll sets canTrigger again.
        if (!canAnimate || !canTrigger) return false;

        // A positive velocityY hides the button and a negative one shows it; zero does nothing and
        // leaves canTrigger set. Returning false lets the scrolling view still fling.
        if (velocityY > 0) {
            canTrigger = false;
            animateButton(fab, true, params);
        } else if (velocityY < 0) {
            canTrigger = false;
            animateButton(fab, false, params);
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int type) {
        FloatingActionButton fab = (FloatingActionButton) child;
        // 0 is a touch-driven scroll
        if (type == 0) {
            super.onStopNestedScroll(coordinatorLayout, child, target);
        }
        // Reset for every scroll type so the next gesture can animate again.
        canTrigger = true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int[] consumed, int type) {
        FloatingActionButton fab = (FloatingActionButton) child;
        // The type check gates only the base call; the animation logic below runs for touch and
        // non-touch scrolls alike.
        if (type == 0) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed);
        }
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();


        if (!canTrigger || !canAnimate) return;

        // With the pre-scroll distance passed in as dyConsumed: 1 to 4 hides, 5 to 50 does
        // nothing, and above 50 hides; every negative value shows the button. A value of 20 leaves
        // canTrigger set, so a later event in the same gesture can still trigger.
        if (dyConsumed > 0 && dyConsumed < 5) {// consider scroll up
            canTrigger = false;
            animateButton(fab, true, params);
        } else if (dyConsumed > 50) { // when fast scroll up
            canTrigger = false;
            animateButton(fab, true, params);
        } else if (dyConsumed > -5 && dyConsumed < 0) {// consider scroll down
            canTrigger = false;
            animateButton(fab, false, params);
        } else if (dyConsumed < 0) { // when fast scroll down
            canTrigger = false;
            animateButton(fab, false, params);
        }

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((FloatingActionButton) child).getLayoutParams();


    }

    /**
     * Hiding moves the button down by its height plus its bottom margin (height 168 and margin 48
     * give 216 px) over 100 ms at a constant rate, and showing returns it to its laid-out
     * position. Before layout the height is 0, so only the margin applies. canAnimate is true
     * again as soon as start() returns, before the animation ends.
     */
    public final void animateButton(FloatingActionButton fab, boolean hide, CoordinatorLayout.LayoutParams params) {
        canAnimate = false;

        if (hide) {
            fab.animate().translationY(fab.getHeight() + params.bottomMargin)
                    .setInterpolator(new LinearInterpolator()).setDuration(100).start();
            canAnimate = true;
        } else {
            fab.animate().translationY(0)
                    .setInterpolator(new LinearInterpolator()).setDuration(100).start();
            canAnimate = true;
        }
    }
}
