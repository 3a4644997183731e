package app.core;

/** The base of the static dialog helpers (app.filebrowser.DialogUtils); it adds nothing. */
public abstract class DialogSupport {
}
