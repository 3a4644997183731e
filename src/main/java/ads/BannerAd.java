package ads;

/** The main screen's banner slot (MainActivity.adHandle): a PopupContainer under the name MainActivity uses. */
public final class BannerAd extends PopupContainer {
    public BannerAd(Object host, Object type) {
        super(host, type);
    }
}
