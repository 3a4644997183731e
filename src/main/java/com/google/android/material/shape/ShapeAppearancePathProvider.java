/*
 * Builds a closed Path around a rectangle from four t_2 objects, one per side, each drawn through
 * its own Matrix, with a t_2 piece drawn between each side and the next. Method a first places
 * every side with a translate-and-rotate matrix anchored at a bounds corner. It then walks the
 * sides in order, appending each side and its joining piece, and can report each piece with a
 * copied matrix to the g_2 owner of the callback. Every Path, Matrix and array is a reused field,
 * so one instance must not serve two calls at once.
 */
package com.google.android.material.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.ui.FileActionCallback;

import java.util.ArrayList;
import java.util.BitSet;

public final class ShapeAppearancePathProvider {

    /**
     * a holds one t_2 per side, b places side i, and c places the piece after side i. The order of
     * indexes 0 to 3 is the order in which the path is walked.
     */
    public final t_2[] a;
    public final Matrix[] b;
    public final Matrix[] c;
    /**
     * d, h and i are scratch values for mapPoints. e gathers pieces that meet a side, f holds the
     * bounds rectangle, and g is the single t_2 reused for every joining piece. j and k are
     * scratch paths, and l turns the meeting test on.
     */
    public final PointF d;
    public final Path e;
    public final Path f;
    public final t_2 g;
    public final float[] h;
    public final float[] i;
    public final Path j;
    public final Path k;
    public final boolean l;

    public ShapeAppearancePathProvider() {
        this.a = new t_2[4];
        this.b = new Matrix[4];
        this.c = new Matrix[4];
        this.d = new PointF();
        this.e = new Path();
        this.f = new Path();
        this.g = new t_2();
        this.h = new float[2];
        this.i = new float[2];
        this.j = new Path();
        this.k = new Path();
        this.l = true;

        for (int index = 0; index < 4; index++) {
            a[index] = new t_2();
            b[index] = new Matrix();
            c[index] = new Matrix();
        }
    }

    // -----------------------------------------------------------------------
    // Main entry point
    // -----------------------------------------------------------------------

    public final void a(j_2 shapeAppearance, float alpha, RectF bounds, FileActionCallback shadowCallback, Path path) {
        // rewind clears the output path and both member paths while keeping their storage, so
        // nothing from an earlier call carries over.
        path.rewind();
        Path edgePath = this.e;
        edgePath.rewind();
        Path boundsPath = this.f;
        boundsPath.rewind();
        boundsPath.addRect(bounds, Path.Direction.CW);

        // Step 1: compute edge transforms for each side
        for (int i = 0; i < 4; i++) {
            c_2 cornerSize;
            i.b_2 treatment;

            // The side index picks which pair is read from shapeAppearance: 0 uses f and b, 1 uses
            // g and c, 2 uses h and d, and 3 uses e and a.
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        cornerSize = shapeAppearance.f;
                        treatment  = shapeAppearance.b;
                    } else {
                        cornerSize = shapeAppearance.e;
                        treatment  = shapeAppearance.a;
                    }
                } else {
                    cornerSize = shapeAppearance.h;
                    treatment  = shapeAppearance.d;
                }
            } else {
                cornerSize = shapeAppearance.g;
                treatment  = shapeAppearance.c;
            }

            t_2 edge = a[i];
            treatment.d(alpha, cornerSize.a(bounds), edge);

            // The rotation is (i + 1) * 90 degrees, giving 90, 180, 270 and 360. c[i] reuses the
            // same angle.
            int nextIndex = (i + 1) % 4;
            float angle   = (float) (nextIndex * 90);

            // Compute the edge pivot point
            b[i].reset();
            PointF pivot = this.d;
            // Pivots go round the rectangle: i 0 at right-top, 1 at right-bottom, 2 at left-bottom
            // and 3 at left-top. For example, bounds (0, 0, 100, 50) put side 1 at (100, 50),
            // turned 180 degrees.
            if (i != 1) {
                if (i != 2) {
                    float px;
                    if (i != 3) {
                        px = bounds.right;
                    } else {
                        px = bounds.left;
                    }
                    pivot.set(px, bounds.top);
                } else {
                    pivot.set(bounds.left, bounds.bottom);
                }
            } else {
                pivot.set(bounds.right, bounds.bottom);
            }

            b[i].setTranslate(pivot.x, pivot.y);
            b[i].preRotate(angle);

            // Map the edge's end point
            t_2 e = a[i];
            float[] pts = h;
            pts[0] = e.c;
            pts[1] = e.d;
            b[i].mapPoints(pts);

            // The corner transform starts at the mapped end point
            c[i].reset();
            c[i].setTranslate(pts[0], pts[1]);
            c[i].preRotate(angle);
        }

        // Step 2: build clip path side by side
        for (int i = 0; i < 4; i++) {
            t_2 curEdge = a[i];
            float[] pts = h;
            pts[0] = curEdge.a;
            pts[1] = curEdge.b;
            b[i].mapPoints(pts);

            if (i == 0) {
                path.moveTo(pts[0], pts[1]);
            } else {
                path.lineTo(pts[0], pts[1]);
            }

            // Append edge shape
            a[i].b(b[i], path);

            // Clears bit i of the owner's x and stores copies of the matrix and of the h list in
            // v[i], so reusing the fields on the next call leaves the stored values unchanged.
            if (shadowCallback != null) {
                // Shadow callback for the edge
                t_2 shadowEdge = a[i];
                Matrix m = b[i];
                BitSet flags = ((g_2) shadowCallback.owner).x;
                flags.set(i, false);
                s_2[] edgeShadows = ((g_2) shadowCallback.owner).v;
                shadowEdge.a(shadowEdge.f);
                Matrix mc = new Matrix(m);
                ArrayList list = new ArrayList<>(shadowEdge.h);
                edgeShadows[i] = new m_2(list, mc);
            }

            int nextIndex = (i + 1) % 4;

            // Compute the gap between this edge's end and the next edge's start
            t_2 nextEdge = a[i];
            float[] pts2 = h;
            pts2[0] = nextEdge.c;
            pts2[1] = nextEdge.d;
            b[i].mapPoints(pts2);

            t_2 nextNextEdge = a[nextIndex];
            float[] temp = this.i;
            temp[0] = nextNextEdge.a;
            temp[1] = nextNextEdge.b;
            b[nextIndex].mapPoints(temp);

            // This is the distance from side i's mapped end to side nextIndex's mapped start, less
            // 0.001 and floored at 0. Points 5 apart give 4.999, and coinciding points give 0.
            float edgeLen = Math.max((float) Math.hypot(pts2[0] - temp[0], pts2[1] - temp[1]) - 0.001F, 0.0F);

            // Offset of the end point from the bounds' center line
            t_2 startEdge = a[i];
            float[] pts3 = h;
            pts3[0] = startEdge.c;
            pts3[1] = startEdge.d;
            b[i].mapPoints(pts3);

            float dx, dy;
            if (i == 1 || i == 3) {
                dx = bounds.centerX();
                dy = pts3[0];
            } else {
                dx = bounds.centerY();
                dy = pts3[1];
            }
            Math.abs(dx - dy);

            // Build the segment between this edge and the next
            t_2 corner = this.g;
            corner.d(0.0f, 270.0f, 0.0f);

            corner.c(edgeLen, 0.0f);

            Path cp = this.j;
            cp.reset();

            corner.b(c[i], cp);

            // Handle edge intersection clamping
            boolean doIntersect = l && (b(cp, i) || b(cp, nextIndex));

            // b replaces cp with its intersection, so the second test, which runs only when the
            // first is false, sees the reduced path. A piece that meets either neighbouring side
            // goes into e, opened with moveTo at its own mapped start, instead of into the main
            // path.
            if (!doIntersect) {
                corner.b(c[i], path);
            } else {
                cp.op(cp, boundsPath, Path.Op.DIFFERENCE);
                float[] ep = h;
                ep[0] = corner.a;
                ep[1] = corner.b;
                c[i].mapPoints(ep);
                edgePath.moveTo(ep[0], ep[1]);
                corner.b(c[i], edgePath);
            }

            // Reports the piece the same way as the sides, using bit 4 + i and the owner's w
            // array.
            if (shadowCallback != null) {
                // Shadow callback for the segment between edges
                Matrix m = c[i];
                BitSet flags = ((g_2) shadowCallback.owner).x;
                flags.set(4 + i, false);
                s_2[] cornerEdges = ((g_2) shadowCallback.owner).w;
                t_2 cornerWithEdge = corner;
                cornerWithEdge.a(cornerWithEdge.f);
                Matrix mc = new Matrix(m);
                ArrayList list = new ArrayList<>(cornerWithEdge.h);
                cornerEdges[i] = new m_2(list, mc);
            }
        }

        path.close();
        edgePath.close();

        // The union runs only when some piece was routed into e, so the common case skips the path
        // operation.
        if (!edgePath.isEmpty()) {
            path.op(edgePath, Path.Op.UNION);
        }
    }

    // -----------------------------------------------------------------------
    // Edge intersection helper
    // -----------------------------------------------------------------------

    public final boolean b(Path cornerPath, int edgeIndex) {
        // Draws side edgeIndex into k through its matrix, then intersects cornerPath with it in
        // place, which changes the caller's path.
        Path edgeTempPath = this.k;
        edgeTempPath.reset();
        a[edgeIndex].b(b[edgeIndex], edgeTempPath);

        RectF cBounds = new RectF();
        cornerPath.computeBounds(cBounds, true);
        edgeTempPath.computeBounds(cBounds, true);

        // The result is true when the intersection's bounds have positive width and height, which
        // is when RectF.isEmpty reports them as not empty.
        cornerPath.op(edgeTempPath, Path.Op.INTERSECT);
        cornerPath.computeBounds(cBounds, true);

        // Consider clipped if the intersection is non-empty or larger than a pixel
        return !cBounds.isEmpty() || cBounds.width() > 1.0f && cBounds.height() > 1.0f;
    }
}
