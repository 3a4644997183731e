package app.anim;

import android.animation.ValueAnimator;

import app.filebrowser.FastScrollController;

/** Animation step of the fast-scroll thumb (kind 3): the animated px value slides the thumb. */
public final class AnimatorCallback implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;

    public AnimatorCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ((FastScrollController) owner).thumbLayout.setTranslationX((Integer) animation.getAnimatedValue());
    }
}
