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
        FastScrollController c = (FastScrollController) owner;
        if (!c.scrollable || c.autoHide) return;
        if (!c.narrow) {
            c.narrow = true;
            c.animateThumbWidth();
        }
        if (!c.touching) {
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            if (range > 0)
                c.thumbLayout.setY(c.minTop + (float) c.trackRange * rv.computeVerticalScrollOffset() / range);
        }
        c.thumbLayout.removeCallbacks(c.hideTask);
        c.thumbLayout.postDelayed(c.hideTask, 2000);
    }
}
