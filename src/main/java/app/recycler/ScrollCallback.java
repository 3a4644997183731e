package app.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.filebrowser.FastScrollController;

/** Scroll listener of the fast-scroll thumb (kind 2): slides the thumb in and follows the list. */
public final class ScrollCallback extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object owner;

    public ScrollCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        FastScrollController controller = (FastScrollController) owner;
        if (!controller.scrollable || controller.autoHide) return;
        if (!controller.narrow) {
            controller.narrow = true;
            controller.animateThumbWidth();
        }
        if (!controller.touching) {
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            if (range > 0)
                controller.thumbLayout.setY(controller.minTop + (float) controller.trackRange * rv.computeVerticalScrollOffset() / range);
        }
        controller.thumbLayout.removeCallbacks(controller.hideTask);
        controller.thumbLayout.postDelayed(controller.hideTask, 2000);
    }
}
