/*
 * Watches a view's layout and, when its bounds change, posts a d.d_2 task with code 18 for the
 * stored CarouselLayoutManager onto the view's message queue. Both kind values take identical
 * paths.
 */
package app.ui2;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final CarouselLayoutManager manager;

    public CarouselLayoutListener(CarouselLayoutManager carouselLayoutManager, int i) {
        this.kind = i;
        this.manager = carouselLayoutManager;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            // Posting defers the work until after the current layout callback. Unchanged bounds
            // queue nothing, so repeated layouts at the same size add no work.
            case 0:
                CarouselLayoutManager carouselLayoutManager = this.manager;
                // getClass() dereferences the manager, so a null manager throws here even when no
                // post follows.
                carouselLayoutManager.getClass();
                // refresh the carousel only when the bounds actually changed
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new d.d_2(18, carouselLayoutManager));
                    return;
                }
                return;
            default:
                CarouselLayoutManager carouselLayoutManager2 = this.manager;
                carouselLayoutManager2.getClass();
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new d.d_2(18, carouselLayoutManager2));
                    return;
                }
                return;
        }
    }
}
