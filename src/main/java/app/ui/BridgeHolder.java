package app.ui;

import app.media.WebBridge;

/** The page bridge as the copied-link dialog's OK button (OptionClickListener kind 1) reaches it. */
public final class BridgeHolder {
    public final WebBridge bridge;

    public BridgeHolder(WebBridge bridge) {
        this.bridge = bridge;
    }
}
