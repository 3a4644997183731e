/*
 * Supplies offsets taken from a CarouselLayoutManager's values, with mode choosing one of two
 * formulas in each getter. getAnchorOffset is built from the other getters.
 */
package app.ui2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselRangeCalculator extends n1.a_2 {

    public final CarouselLayoutManager layoutState;
    public final int mode;

    /**
     * i goes to the superclass together with a null second argument. Mode 0 selects the first
     * formula of each getter, and any other value selects the second.
     */
    public CarouselRangeCalculator(int i, CarouselLayoutManager carouselLayoutManager, int mode) {
        super(i, null);
        this.mode = mode;
        this.layoutState = carouselLayoutManager;
    }

    /**
     * In mode 0 this resolves through getEndPadding to 0. Otherwise G0() picks the end offset (n)
     * or the start offset, which is 0 in that mode.
     */
    public final int getAnchorOffset() {
        switch (this.mode) {
            case 0:
                return getEndPadding();
            default:
                if (this.layoutState.G0()) {
                    return getEndOffset();
                }
                return getStartOffset();
        }
    }

    public final int getEndOffset() {
        switch (this.mode) {
            case 0:
                // Example: n = 1080 and E() = 24 give 1056.
                return this.layoutState.n - this.layoutState.E();
            default:
                return this.layoutState.n;
        }
    }

    public final int getEndPadding() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                return this.layoutState.F();
        }
    }

    public final int getFirstOffset() {
        switch (this.mode) {
            case 0:
                return this.layoutState.o;
            default:
                CarouselLayoutManager carouselLayoutManager = this.layoutState;
                int i = carouselLayoutManager.o;
                // Example: o = 300 and C() = 16 give 284.
                return i - carouselLayoutManager.C();
        }
    }

    public final int getStartOffset() {
        switch (this.mode) {
            case 0:
                return this.layoutState.D();
            default:
                return 0;
        }
    }
}
