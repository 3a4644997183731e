package app.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.web.UrlBarKeyListener;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

/**
 * Wires the browser's address field: Enter goes through UrlBarKeyListener, and the clear button
 * shows while the field holds text.
 */
public final class AddressBarSetup {
    public AddressBarSetup(WvqwertActivityQw activity) {
        activity.addressEdit.setOnKeyListener(new UrlBarKeyListener(new holder.ActivityHolder(activity)));
        activity.addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean editing = activity.addressEdit.getVisibility() == View.VISIBLE;
                activity.clearButton.setVisibility(editing && s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
