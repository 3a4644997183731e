package app.anim;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Animation step of the browser's bottom navigation (kind 2): the animated int is its bottom
 * margin, from -actionBarSize (hidden under the screen edge) back to 0.
 */
public final class BottomMarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View view;

    public BottomMarginUpdateListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.bottomMargin = (Integer) animation.getAnimatedValue();
        view.setLayoutParams(lp);
    }
}
