/*
 * Draws debug lines over a RecyclerView whose layout manager must be a CarouselLayoutManager, with
 * one pass per entry in keylines. Each draw call re-reads the stroke width from a dimension
 * resource, writes a blended color into the shared paint, and draws one line whose ends come only
 * from the layout manager. The keyline entry itself only has to be non-null.
 */
package app.ui2;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import brivelin.app.lee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import q3.o0_2;

public final class CarouselDebugDecoration extends o0_2 {
    public final Paint paint = new Paint();
    /**
     * Starts as an empty unmodifiable list, so nothing is drawn until another list is assigned.
     * Entries must be e_2 instances or the cast in e throws.
     */
    public List keylines = Collections.unmodifiableList(new ArrayList());

    public CarouselDebugDecoration() {
        // These values hold only until the first draw, which overwrites both the width and the
        // color.
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override // q3.o0_2
    public final void e(Canvas canvas, RecyclerView recyclerView) {
        float startX;
        float startY;
        float stopX;
        float stopY;
        Resources resources = recyclerView.getResources();
        Paint paint = this.paint;
        paint.setStrokeWidth(resources.getDimension(R.dimen.m3_carousel_debug_keyline_width));
        Iterator it = this.keylines.iterator();
        while (it.hasNext()) {
            e_2 keyline = (e_2) it.next();
            keyline.getClass();
            ThreadLocal tempArray = h0.a_2.a;
            // blend magenta towards blue with a ratio of 0
            float inverseRatio = 1.0f - 0.0f;
            // With a ratio of 0, every channel takes the magenta value: red = 0 * 0 + 255 * 1 =
            // 255. The paint color therefore comes out the same on each pass.
            float alpha = Color.alpha(-16776961) * 0.0f + Color.alpha(-65281) * inverseRatio;
            float red = Color.red(-16776961) * 0.0f + Color.red(-65281) * inverseRatio;
            float green = Color.green(-16776961) * 0.0f + Color.green(-65281) * inverseRatio;
            float blue = Color.blue(-16776961) * 0.0f + Color.blue(-65281) * inverseRatio;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // This cast fails unless the RecyclerView uses a CarouselLayoutManager.
            CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
            keyline.getClass();
            // When F0() is true, the line runs along the y axis at x = 0 from p.n() to p.j().
            // Otherwise it runs along the x axis at y = 0 from p.k() to p.l().
            if (carouselLayoutManager.F0()) {
                startX = 0.0f;
                startY = carouselLayoutManager.p.n();
                stopX = 0.0f;
                stopY = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.j();
            } else {
                startX = carouselLayoutManager.p.k();
                stopX = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.l();
                startY = 0.0f;
                stopY = 0.0f;
            }
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }
}
