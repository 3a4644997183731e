/*
 * Immutable holder that pairs an anchor object with a menu model and an int flags value, all fixed
 * by the constructor.
 */
package app.dispatch;

import androidx.appcompat.widget.x2_2;

public final class MenuAnchor {
    public final x2_2 anchor;
    public final MenuModel menu;
    public final int flags;

    public MenuAnchor(x2_2 anchor, MenuModel menu, int flags) {
        this.anchor = anchor;
        this.menu = menu;
        this.flags = flags;
    }
}
