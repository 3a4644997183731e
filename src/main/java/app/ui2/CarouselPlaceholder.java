/*
 * Declares an empty subclass of i.b_2 with no members of its own.
 */
package app.ui2;

public final class CarouselPlaceholder extends i.b_2 {
}
