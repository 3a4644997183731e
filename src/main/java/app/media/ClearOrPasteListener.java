/*
 * Click handler that either empties an EditText or fills it from the system clipboard, depending
 * on the mode fixed at construction. The clipboard is reached through the owner's bridge activity,
 * so the owner must hold a live activity whenever a non-zero mode is clicked.
 */
package app.media;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.support.CallbackRunnable;

public final class ClearOrPasteListener implements View.OnClickListener {
    public final int mode;
    public final CallbackRunnable owner;
    public final EditText target;

    public ClearOrPasteListener(CallbackRunnable owner, EditText target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int action = this.mode;
        TextView field = this.target;
        // mode 0 clears the field, any other mode pastes the clipboard text into it
        switch (action) {
            case 0:
                field.setText("");
                return;
            default:
                // Only the first clip item is read. Its text is preferred, and its URI string is
                // the fallback, so a clip holding only a link still pastes.
                ClipData clip = ((ClipboardManager) this.owner.bridge.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                if (clip != null) {
                    ClipData.Item item = clip.getItemAt(0);
                    CharSequence text = item.getText();
                    if (text == null) {
                        Uri uri = item.getUri();
                        text = uri != null ? uri.toString() : null;
                    }
                    // Blank or whitespace-only content leaves the field unchanged. Non-blank text
                    // is set untrimmed, so "  abc " pastes with its spaces.
                    if (text != null && !text.toString().trim().equals("")) {
                        field.setText(text);
                    }
                }
        }
    }
}
