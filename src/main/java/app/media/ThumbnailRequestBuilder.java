/*
 * Subclass of com.bumptech.glide.o_2 whose overrides keep ThumbnailRequestBuilder as the result of
 * chained request and option calls. Most forward to the superclass method of the same name and
 * cast the result, which throws ClassCastException if the superclass returns another type.
 * overrideSize adds a square-size helper on top of q.
 */
package app.media;

import app.filebrowser.ThumbnailLoadListener;

public final class ThumbnailRequestBuilder extends com.bumptech.glide.o_2 {

    protected ThumbnailRequestBuilder() {
        // All four superclass constructor arguments are null. Because the constructor is protected
        // in a final class, only code in app.media can create instances.
        super(null, null, null, null);
    }

    @Override
    public final n5.a_2 A(x4.r_2 transformation) {
        return (ThumbnailRequestBuilder) B(transformation, true);
    }

    @Override
    public final n5.a_2 D() {
        return (ThumbnailRequestBuilder) super.D();
    }

    @Override
    public final com.bumptech.glide.o_2 E(n5.e_2 requestListener) {
        return (ThumbnailRequestBuilder) super.E(requestListener);
    }

    @Override
    public final com.bumptech.glide.o_2 L(v4.a_2 transitionFactory) {
        // Calls M rather than super.L, so the transition factory goes through M, and the cast
        // applies to M's result.
        return (ThumbnailRequestBuilder) M(transitionFactory);
    }

    @Override
    public final ThumbnailRequestBuilder a(n5.a_2 other) {
        return (ThumbnailRequestBuilder) super.a(other);
    }

    @Override
    public final ThumbnailRequestBuilder e_3() {
        return (ThumbnailRequestBuilder) super.e_3();
    }

    @Override
    public final ThumbnailRequestBuilder g(z4.n_2 diskCacheStrategy) {
        return (ThumbnailRequestBuilder) super.g(diskCacheStrategy);
    }

    @Override
    public final ThumbnailRequestBuilder i() {
        return (ThumbnailRequestBuilder) super.i();
    }

    @Override
    public final ThumbnailRequestBuilder K(ThumbnailLoadListener thumbnailRequest) {
        return (ThumbnailRequestBuilder) super.K(thumbnailRequest);
    }

    public final ThumbnailRequestBuilder overrideSize(int thumbWidth) {
        // Uses one value for both width and height, so a thumbWidth of 240 asks for 240 by 240.
        // The cast to n5.a_2 still dispatches to this class's q override.
        return (ThumbnailRequestBuilder) ((n5.a_2) this).q(thumbWidth, thumbWidth);
    }

    @Override
    public final ThumbnailRequestBuilder q(int overrideWidth, int overrideHight) {
        return (ThumbnailRequestBuilder) super.q(overrideWidth, overrideHight);
    }

    @Override
    public final ThumbnailRequestBuilder r(y3.d_2 priority) {
        return (ThumbnailRequestBuilder) super.r(priority);
    }

    @Override
    public final ThumbnailRequestBuilder w(q5.b_2 objectKey) {
        return (ThumbnailRequestBuilder) super.w(objectKey);
    }

    @Override
    public final Object clone() {
        // Returns e_3(), so cloning follows this class's e_3 override and comes back typed as
        // ThumbnailRequestBuilder.
        return e_3();
    }

    @Override
    public final n5.a_2 f(Class fileType) {
        return (ThumbnailRequestBuilder) super.f(fileType);
    }

    @Override
    public final n5.a_2 h(g5.m_2 downsampleStrategy) {
        return (ThumbnailRequestBuilder) super.h(downsampleStrategy);
    }

    @Override
    public final n5.a_2 l() {
        // Sets the inherited N field on this instance and returns it without a superclass call.
        this.N = true;
        return this;
    }

    @Override
    public final n5.a_2 m() {
        return (ThumbnailRequestBuilder) super.m();
    }

    @Override
    public final n5.a_2 n() {
        return (ThumbnailRequestBuilder) super.n();
    }

    @Override
    public final n5.a_2 o() {
        return (ThumbnailRequestBuilder) super.o();
    }

    @Override
    public final n5.a_2 s() {
        return (ThumbnailRequestBuilder) super.s();
    }

    @Override
    public final n5.a_2 v(x4.m_2 option, g5.m_2 transformation) {
        return (ThumbnailRequestBuilder) super.v(option, transformation);
    }

    @Override
    public final n5.a_2 x() {
        return (ThumbnailRequestBuilder) super.x();
    }
}
