package ads;

/**
 * A small holder (one class for the names the code used under several packages), in two uses:
 * an ad slot, new PopupContainer(container view, size type): container = the container view, type =
 * "banner"/"adaptive"/"rect", adView = the banner view placed in it; and a pending storage-access
 * grant, new PopupContainer(root path, volume name, uuid) in first/second/third.
 */
public class PopupContainer {
    public Object container;
    public Object type;
    public Object adView;

    public Object first;
    public Object second;
    public Object third;

    public PopupContainer(Object container, Object type) {
        this.container = container;
        this.type = type;
    }

    public PopupContainer(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
