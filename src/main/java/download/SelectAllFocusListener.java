package download;

import android.view.View;
import android.widget.EditText;

import app.media.TaskRunnable;

// Focus listener for the name EditText field in the download dialog
public final class SelectAllFocusListener implements View.OnFocusChangeListener {
    public final EditText nameEdit;

    public SelectAllFocusListener(EditText nameEdit) {
        this.nameEdit = nameEdit;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus triggers the task; losing focus does nothing.
        if (hasFocus) {
            v.post(new TaskRunnable(4, this)); // Deferred to the view's message queue
        }
    }
}
