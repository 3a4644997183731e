/*
 * Subclass of n5.f_2 that overrides chained option methods so each call keeps ImageRequestOptions
 * as its result type. Most overrides forward to the superclass method and cast what it returns.
 * That cast throws ClassCastException unless the superclass hands back an ImageRequestOptions.
 */
package app.media;

public final class ImageRequestOptions extends n5.f_2 {

    @Override
    public final n5.a_2 A(x4.r_2 strategy) {
        // Goes through B with true as its second argument instead of calling super.A. The cast
        // relies on B returning this type.
        return (ImageRequestOptions) B(strategy, true);
    }

    @Override
    public final n5.a_2 D() {
        return (ImageRequestOptions) super.D();
    }

    @Override
    public final n5.a_2 C(x4.r_2[] transformations) {
        throw null;
    }

    @Override
    public final ImageRequestOptions a(n5.a_2 requestOptions) {
        return (ImageRequestOptions) super.a(requestOptions);
    }

    @Override
    public final n5.a_2 b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public final Object clone() {
        // Calls super.e_3, the same call e_3 makes below, rather than Object.clone, so both routes
        // copy the same way.
        return (ImageRequestOptions) super.e_3();
    }

    @Override
    public final n5.a_2 d() {
        throw null;
    }

    @Override
    public final n5.a_2 e_3() {
        return (ImageRequestOptions) super.e_3();
    }

    @Override
    public final n5.a_2 f(Class fileType) {
        return (ImageRequestOptions) super.f(fileType);
    }

    @Override
    public final n5.a_2 g(z4.n_2 diskCacheStrategy) {
        return (ImageRequestOptions) super.g(diskCacheStrategy);
    }

    @Override
    public final n5.a_2 h(g5.m_2 downsampleStrategy) {
        return (ImageRequestOptions) super.h(downsampleStrategy);
    }

    @Override
    public final n5.a_2 i() {
        return (ImageRequestOptions) super.i();
    }

    @Override
    public final n5.a_2 l() {
        // Sets the inherited N field on this instance and returns it. Unlike the other overrides,
        // it makes no superclass call.
        this.N = true;
        return this;
    }

    @Override
    public final n5.a_2 m() {
        return (ImageRequestOptions) super.m();
    }

    @Override
    public final n5.a_2 n() {
        return (ImageRequestOptions) super.n();
    }

    @Override
    public final n5.a_2 o() {
        return (ImageRequestOptions) super.o();
    }

    @Override
    public final n5.a_2 q(int overrideWidth, int overrideHight) {
        return (ImageRequestOptions) super.q(overrideWidth, overrideHight);
    }

    @Override
    public final n5.a_2 r(y3.d_2 priority) {
        return (ImageRequestOptions) super.r(priority);
    }

    @Override
    public final n5.a_2 s() {
        return (ImageRequestOptions) super.s();
    }

    @Override
    public final n5.a_2 v(x4.m_2 option, g5.m_2 transformation) {
        return (ImageRequestOptions) super.v(option, transformation);
    }

    @Override
    public final n5.a_2 w(q5.b_2 objectKey) {
        return (ImageRequestOptions) super.w(objectKey);
    }

    @Override
    public final n5.a_2 x() {
        return (ImageRequestOptions) super.x();
    }
}
