package app.support;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.media.ClearOrPasteListener;
import app.media.OptionClickListener;
import app.media.WebBridge;
import app.pack.AppUtils;

/**
 * The page's MYFBJS.cp_dia(paste) (kind 5): a dialog asking for a copied link, with "Paste" and
 * "Clear" buttons (ClearOrPasteListener 1 / 0); OK hands the link to the page
 * (OptionClickListener kind 1). With paste true, the clipboard is pasted when the dialog opens.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final WebBridge bridge;
    public final boolean paste;

    public CallbackRunnable(int kind, WebBridge bridge, boolean paste) {
        this.kind = kind;
        this.bridge = bridge;
        this.paste = paste;
    }

    @Override
    public final void run() {
        if (AppUtils.isActivityGone(bridge.activity)) {
            return;
        }
        EditText input = new EditText(bridge.activity);
        input.setHint("Paste the copied link here");
        Button pasteButton = new Button(bridge.activity);
        pasteButton.setText("Paste");
        pasteButton.setOnClickListener(new ClearOrPasteListener(this, input, 1));
        Button clearButton = new Button(bridge.activity);
        clearButton.setText("Clear");
        clearButton.setOnClickListener(new ClearOrPasteListener(this, input, 0));
        LinearLayout buttons = new LinearLayout(bridge.activity);
        buttons.addView(pasteButton);
        buttons.addView(clearButton);
        LinearLayout layout = new LinearLayout(bridge.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = AppUtils.dpToPx(16);
        layout.setPadding(pad, pad, pad, 0);
        layout.addView(input);
        layout.addView(buttons);
        AlertDialog dialog = new AlertDialog.Builder(bridge.activity).setTitle("Copied link").setView(layout)
                .setPositiveButton("OK", null).setNegativeButton("Cancel", null).create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new OptionClickListener(new app.ui.BridgeHolder(bridge), input, dialog)));
        dialog.show();
        if (paste) {
            pasteButton.performClick();
        }
    }
}
