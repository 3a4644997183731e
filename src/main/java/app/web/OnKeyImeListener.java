package app.web;

/**
 * Marker for the listener CustomEditText calls when a key reaches the IME stage. The only
 * implementation, app.ui.FileActionCallback, carries the browser as its owner.
 */
public interface OnKeyImeListener {
}
