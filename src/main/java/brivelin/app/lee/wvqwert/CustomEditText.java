/*
 * Address-bar edit field that catches the Back key before the soft keyboard gets it. When a
 * listener is set and the bar is in edit mode, releasing Back makes the owning activity restore
 * the address bar, and normal pre-IME handling still runs afterwards.
 */
package brivelin.app.lee.wvqwert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.FileActionCallback;
import app.web.OnKeyImeListener;

public class CustomEditText extends AppCompatEditText {
    public OnKeyImeListener imeListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyImeListener(OnKeyImeListener listener) {
        imeListener = listener;
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        OnKeyImeListener listener = imeListener;
        if (listener != null) {
            // The listener must be a FileActionCallback whose owner is a WvqwertActivityQw; any
            // other listener type makes these casts throw.
            FileActionCallback callback = (FileActionCallback) listener;
            // Back key released while the address bar is being edited
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && ((WvqwertActivityQw) callback.owner).isAddressBarVisible()) {
                ((WvqwertActivityQw) callback.owner).restoreAddressBar(null, null);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
