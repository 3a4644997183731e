/*
 * Measures the RecyclerView on its first fling and fills in the FastScrollController's track
 * bounds; later flings only clear autoHide when the list is scrollable. It always returns false,
 * so the RecyclerView still performs its own fling.
 */
package app.filebrowser;

import androidx.recyclerview.widget.RecyclerView;


public final class ScrollFlingListener extends RecyclerView.OnFlingListener
{
    public final FastScrollController owner;
    
    public ScrollFlingListener(FastScrollController controller)
    {
        owner = controller;
    }
    
    @Override
    public final boolean onFling(int velocityX, int velocityY)
    {
        // initialized is set before measuring, so the measuring runs only once until
        // FastScrollController.reset clears it.
        if(!owner.initialized)
        {
            owner.initialized = true;
            final RecyclerView recyclerView = owner.recyclerView;
            owner.viewHeight = recyclerView.getHeight();
            
            // The list counts as scrollable only when its content is more than twice its height,
            // e.g. a height of 800 needs a range above 1600.
            if(recyclerView.computeVerticalScrollRange() > (2 * owner.viewHeight))
            owner.scrollable = true;
            if(owner.scrollable)
            {
                final int padding = owner.thumbPadding;
                owner.minTop = recyclerView.getTop() + padding;
                // The thumb's own height is subtracted so that maxTop is the lowest top edge that
                // keeps the whole thumb inside the padded track.
                owner.maxTop = recyclerView.getBottom() - padding - owner.thumbLayout.getHeight();
                owner.trackRange = owner.maxTop - owner.minTop;
            }
        }
        if(owner.scrollable && owner.autoHide)
        owner.autoHide = false;
        
        return false;
    }
}
