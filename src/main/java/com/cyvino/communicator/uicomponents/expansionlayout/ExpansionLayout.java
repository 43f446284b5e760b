package com.cyvino.communicator.uicomponents.expansionlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.cyvino.communicator.uicomponents.AppAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates an {@link ExpansionLayout} - a view container hosting a single child
 * which can expand to the child's height or collapse to zero, optionally animated.
 */
public class ExpansionLayout extends ScrollView {
    public final List<PreExpansionListener> preListeners = new ArrayList<PreExpansionListener>();

    public final List<PostExpansionListener> postListeners = new ArrayList<PostExpansionListener>();

    public boolean expanded = false;
    public Animator currentAnimator;

    {
        requestDisallowInterceptTouchEvent(true);
    }

    public ExpansionLayout(Context context,
                           AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    AppAttributes.EXPANSION_LAYOUT);
            if (attributes != null) {

                // Index 0 of the EXPANSION_LAYOUT attributes sets the initial state, defaulting to
                // collapsed.
                this.expanded = attributes.getBoolean(
                        0, expanded);
                attributes.recycle();
            }
        }

    }

    public void collapse(boolean animated) {

        // Nothing happens when disabled or already collapsed, so listeners fire only on a real
        // state change.
        if (isEnabled() && expanded) {

            cancelRunningAnimation();

            notifyPreListeners(false);

            if (animated) {
                // The animation runs from the current height down to 0.
                ValueAnimator expandAni = ValueAnimator.ofFloat(
                        (this.getHeight() * 1f), 0);

                expandAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        setHeight((float) valueAnimator.getAnimatedValue());
                    }
                });
                expandAni.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (currentAnimator == animation) {
                            currentAnimator = null;
                            notifyPostListeners();
                        }
                    }
                });

                // The flag flips when the animation starts, not when it ends. A toggle during the
                // animation therefore reverses direction, and post listeners later read the final
                // state.
                expanded = false;

                // While currentAnimator is set, child layout changes are not applied, so they
                // cannot fight the animation.
                currentAnimator = expandAni;
                expandAni.start();
            } else {
                setHeight(0);

                expanded = false;
                notifyPostListeners();
            }
        }
    }

    @Override
    public void addView(View child) {
        // Every addView overload enforces the single-child rule and then starts watching the new
        // child.
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "ExpansionLayout can host only one direct child");
        }

        super.addView(child);
        watchChildLayout();
    }

    /**
     * Makes sure the ExpansionLayout follows the height of its child
     * when the child's layout changes while expanded.
     */
    public final void watchChildLayout() {
        if (getChildCount() == 0)
            return;

        final View child = getChildAt(0);

        // The pre-draw listener removes itself, so the layout-change listener is attached once per
        // added child.
        child.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        child.getViewTreeObserver()
                                .removeOnPreDrawListener(this);

                        if (expanded) {
                            expand(false);
                        }

                        child.addOnLayoutChangeListener(new OnLayoutChangeListener() {

                            @Override
                            public void onLayoutChange(View v, int left,
                                                       int top, int right, int bottom, int oldLeft,
                                                       int oldTop, int oldRight, int oldBottom) {
                                // The child's height is followed only while expanded and not
                                // animating. setHeight is posted so the layout params change after
                                // the current layout pass instead of inside it.
                                if (expanded
                                        && currentAnimator == null) {
                                    // For example, top 0 and bottom 240 give a height of 240 px.
                                    final int height = (bottom - top);
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setHeight(height);
                                        }
                                    });
                                }
                            }
                        });
                        return true;
                    }
                });
    }

    /**
     * Cancels a running collapse or expand. currentAnimator is cleared first, so the cancelled
     * animation's end callback does not notify the post listeners.
     */
    private void cancelRunningAnimation() {
        if (currentAnimator != null) {
            Animator running = currentAnimator;
            currentAnimator = null;
            running.cancel();
        }
    }

    public void expand(boolean animated) {
        if (isEnabled() && !expanded) {

            cancelRunningAnimation();

            notifyPreListeners(true);

            if (animated) {
                // A child is required here; with none, getChildAt returns null and this throws.
                ValueAnimator expandAni = ValueAnimator.ofFloat((this.getHeight() * 1f),
                        getChildAt(0).getHeight());

                expandAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        setHeight((float) valueAnimator.getAnimatedValue());
                    }
                });
                expandAni.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (currentAnimator == animation) {
                            currentAnimator = null;
                            notifyPostListeners();
                        }
                    }
                });

                expanded = true;

                currentAnimator = expandAni;
                expandAni.start();
            } else {
                // The jump uses the child's current measured height. The child is 0 before its
                // first layout.
                setHeight(getChildAt(0).getHeight());

                expanded = true;

                notifyPostListeners();
            }
        }
    }

    public final void notifyPreListeners(boolean expanding) {
        for (PreExpansionListener listener : preListeners) {
            if (listener != null) {
                listener.onPreExpansion(this, expanding);
            }
        }
    }

    public final void notifyPostListeners() {
        for (PostExpansionListener listener : postListeners) {
            if (listener != null) {
                listener.onPostExpansion(this, expanded);
            }
        }
    }

    /**
     * Expands/collapses the layout
     *
     * @param animated if true the sliding animation is applied
     */
    public void toggle(boolean animated) {
        if (expanded) {
            collapse(animated);
        } else {
            expand(animated);
        }
    }

    /**
     * Stops the {@link ScrollView} from taking the focus when one of
     * its descendants hosted in the {@link ExpansionLayout} asks for focus.
     *
     * @return always true to intercept focus requests regardless of the expanded
     * or collapsed state
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        return true;
    }

    @Override
    public ArrayList<View> getFocusables(int direction) {
        // An empty list keeps focus navigation from landing on this layout or its child.
        return new ArrayList<View>();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A collapsed layout is forced to height 0 on attach. An expanded one keeps its declared
        // height until the child is watched.
        if (!expanded) {
            setHeight(0f);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // This mirrors onSaveInstanceState. Restoring goes through expand or collapse without
        // animation, which only act when the view is enabled and the state differs.
        if (state instanceof Bundle) {
            // retrieving inner state
            Bundle serializedState = (Bundle) state;

            if (serializedState.getBoolean("expanded")) {
                expand(false);
            } else {
                collapse(false);
            }

            // The framework's own state sits under "super" and must be unwrapped before being
            // passed on.
            super.onRestoreInstanceState(serializedState
                    .getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();

        // saving layout status
        state.putParcelable("super", super.onSaveInstanceState());
        state.putBoolean("expanded", this.expanded);

        return state;
    }

    /**
     * Sets the expanded flag without notifying listeners or changing the height.
     *
     * @param isExpanded the new expanded state
     */
    public void setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
    }

    /**
     * Sets the height of the layout; does nothing while it has no layout params.
     *
     * @param height the desired height in pixels
     */
    public void setHeight(float height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null)
            return;

        // The fractional part is dropped, so 120.7f becomes 120.
        layoutParams.height = (int) (height);
        setLayoutParams(layoutParams);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "ExpansionLayout can host only one direct child");
        }

        super.addView(child, index);
        watchChildLayout();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                    "ExpansionLayout can host only one direct child");
        }

        super.addView(child, params);
        watchChildLayout();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(
                   "ExpansionLayout can host only one direct child");
        }

        super.addView(child, index, params);
        watchChildLayout();
    }

    /**
     * Notified before an {@link ExpansionLayout} starts expanding or collapsing.
     */
    public interface PreExpansionListener {

        /**
         * Callback method to be invoked before the {@link ExpansionLayout}
         * state is switched from collapsed to expanded or vice versa
         *
         * @param changedView the view on which the request was dispatched.
         * @param willExpand  true if the new state of the layout is expanded, false if it
         *                    is collapsed.
         */
        void onPreExpansion(ExpansionLayout changedView, boolean willExpand);
    }

    /**
     * Notified after an {@link ExpansionLayout} has finished expanding or collapsing.
     */
    public interface PostExpansionListener {
        /**
         * Called once the expansion or collapse is over, after the animation
         * has ended when it is animated.
         *
         * @param changedView the view whose state changed.
         * @param isExpanded  true if the new state of the layout is expanded, false if it
         *                    is collapsed.
         */
        void onPostExpansion(ExpansionLayout changedView, boolean isExpanded);
    }
}
