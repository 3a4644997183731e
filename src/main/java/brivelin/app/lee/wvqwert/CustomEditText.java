package brivelin.app.lee.wvqwert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.FileActionCallback;
import app.web.OnKeyImeListener;

public class CustomEditText extends AppCompatEditText {
    public OnKeyImeListener imeListener;

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setOnKeyImeListener(OnKeyImeListener onKeyImeListener) {
        imeListener = onKeyImeListener;
    }

    @Override
    public final boolean onKeyPreIme(int i, KeyEvent keyEvent) {
        OnKeyImeListener onKeyImeListener = imeListener;
        if (onKeyImeListener != null) {
            FileActionCallback callback = (FileActionCallback) onKeyImeListener;
            // Back key released while the address bar is being edited
            if (i == 4 && keyEvent.getAction() == 1 && ((WvqwertActivityQw) callback.owner).isAddressBarVisible()) {
                ((WvqwertActivityQw) callback.owner).restoreAddressBar(null, null);
            }
        }
        return super.onKeyPreIme(i, keyEvent);
    }
}
