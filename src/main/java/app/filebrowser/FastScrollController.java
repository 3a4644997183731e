/*
 * Drives a draggable scroll thumb for a RecyclerView: dragging the thumb moves it along a vertical
 * track, and its offset on that track is turned into an adapter position that the list jumps to.
 * The track bounds and the scrollable flag are not measured here. ScrollFlingListener fills them
 * in on the first fling, so onTouch relies on that having happened. hideTask is posted on
 * thumbLayout 2000 ms after the finger lifts and is removed on touch down or reset. reset returns
 * the flags to their start values and animates the thumb back to wide if it was narrow.
 */
package app.filebrowser;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.anim.AnimatorCallback;
import app.media.TaskRunnable;
import app.recycler.ScrollCallback;
import app.pack.AppUtils;

public final class FastScrollController implements View.OnTouchListener
{
    public final RecyclerView recyclerView;

    public final TaskRunnable hideTask;
    public final int thumbPadding;
    /**
     * State shared with ScrollFlingListener: initialized and scrollable are set there on the first
     * fling, and autoHide is cleared there once the list is scrollable; reset sets all three back.
     */
    public boolean autoHide, scrollable, touching, initialized, narrow;
    
    public final LinearLayout thumbLayout;
    
    /**
     * Pixel bounds of the thumb's top edge, with trackRange = maxTop - minTop; they stay 0 until
     * the first fling measures them.
     */
    public int maxTop, minTop, trackRange, viewHeight;
    /**
     * Y of the touch down in the thumb's own coordinates, so each move measures how far the finger
     * has drifted from where it grabbed the thumb.
     */
    public float touchStartY = 0;
    
    public FastScrollController(RecyclerView recyclerView, LinearLayout thumbLayout)
    {
    	autoHide = true;
        thumbPadding = AppUtils.dpToPx(6);
    	this.recyclerView = recyclerView;
        this.thumbLayout = thumbLayout;
        hideTask = new TaskRunnable(9, this);

        recyclerView.addOnScrollListener(new ScrollCallback(2, this));
        recyclerView.setOnFlingListener(new ScrollFlingListener(this));
    }
    
    public final void reset()
    {
    	initialized = false;
        autoHide = true;
        scrollable = false;

        // narrow is cleared before the animation so that animateThumbWidth picks the wide width as
        // its target; a thumb that is already wide is not animated.
        if(narrow)
        {
            narrow = false;
            animateThumbWidth();
        }
        final LinearLayout thumbLayout = this.thumbLayout;
		// Drops any pending hide so that a thumb that has just been reset is not hidden later by
		// an old post.
		thumbLayout.removeCallbacks(hideTask);
    }
    
    public final void animateThumbWidth()
    {
        final int oldWidth, newWidth;
        // Animates over 500 ms from the other width to the one matching narrow, e.g. narrow true
        // goes 60 to 15, both scaled by AppUtils.dpToPx.
        newWidth = (narrow) ? 15:60;
        oldWidth = (newWidth != 15) ? 15:60;

        final ValueAnimator anim = ValueAnimator.ofInt(AppUtils.dpToPx(oldWidth),
        												AppUtils.dpToPx(newWidth));
        anim.setDuration(500);
        anim.addUpdateListener(new AnimatorCallback(3, this));
        anim.start();
    }
    
    public boolean onTouch(View v, MotionEvent event)
    {
    	final LinearLayout thumbLayout = this.thumbLayout;
        switch(event.getActionMasked())
        {
            case MotionEvent.ACTION_MOVE:
            float viewPosition, scrollPos;
            // event.getY() is relative to v, and v moves with each step, so this delta is the
            // finger's offset from the grab point, not the total drag distance.
            scrollPos = event.getY() - touchStartY;
            viewPosition = v.getY() + scrollPos;
            
            // Clamps the thumb to the measured track, so that viewPosition - minTop always lies in
            // 0..trackRange.
            if(viewPosition < minTop)
            viewPosition = minTop;
            else if(viewPosition > maxTop) viewPosition = maxTop;
            // A move that does not change the clamped position does not scroll the list again.
            if(viewPosition == v.getY()) return true;

            v.setY(viewPosition);
            
            viewPosition -= minTop;
            RecyclerView recyclerView = this.recyclerView;
            // Maps the thumb offset along the track onto getAdapter().getItemCount(), e.g. 150 px into a 300
            // px track with 1000 gives 500.
            scrollPos = (viewPosition / (float) trackRange) *
            				recyclerView.getAdapter().getItemCount();
            
            // At the bottom of the track the ratio is 1 and gives itemCount, e.g. 300/300 * 1000 =
            // 1000, so the index is capped at itemCount - 1 = 999.
            recyclerView.scrollToPosition(Math.min((int) scrollPos, recyclerView.getAdapter().getItemCount() - 1));
            
            return true;
            
            case MotionEvent.ACTION_DOWN:
            touching = true;
            touchStartY = event.getY();
            thumbLayout.removeCallbacks(hideTask);
            return true;
            
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            touching = false;
            // Schedules hideTask 2000 ms after the finger lifts or the gesture is cancelled; a new
            // touch down removes it again.
            thumbLayout.postDelayed(hideTask, 2000);
            return true;

            // Returns false for any other action so that it is not consumed.
            default: return false;
        }
    }
}
