/*
 * A Button that CoordinatorLayout pairs with its nested Behavior through the DefaultBehavior
 * annotation. The Behavior declares a dependency on any AppBarLayout sibling. Each time that bar
 * moves, it animates the button's y position to slide it along the parent's bottom edge.
 */
package br.com.tordelia.omeupredio.Activities;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

@CoordinatorLayout.DefaultBehavior(CustomView.Behavior.class)
public class CustomView extends Button {

    public CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class Behavior extends CoordinatorLayout.Behavior<CustomView> {

        public Behavior() {
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, CustomView child, View dependency) {
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, CustomView child, View dependency) {
            if (dependency instanceof AppBarLayout) {
                AppBarLayout appBarLayout = (AppBarLayout) dependency;
                Rect outRect = new Rect();
                appBarLayout.getHitRect(outRect);
                // Once the bar's visible bottom is at or below its minimum height, the bar counts
                // as collapsed, and the button's top is moved to the parent's height, off the
                // visible area. Otherwise its bottom is aligned with the parent's bottom.
                if (outRect.bottom <= ViewCompat.getMinimumHeight(appBarLayout)) {
                    hide(child, parent.getHeight());
                } else {
                    show(child, parent.getHeight() - child.getHeight());
                }
                // Returning true tells CoordinatorLayout the child's position changed.
                return true;
            }

            return false;
        }

        /**
         * show and hide differ only in the target offset their callers pass.
         */
        private void show(View view, float offsetY) {
            view.animate().y(offsetY);
        }

        private void hide(View view, float offsetY) {
            view.animate().y(offsetY);
        }
    }
}
