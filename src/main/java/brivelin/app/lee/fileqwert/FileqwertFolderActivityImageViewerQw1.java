package brivelin.app.lee.fileqwert;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;

import app.filebrowser.ImageTapListener;
import app.filebrowser.ImageViewerTouchListener;
import brivelin.app.lee.R;

import java.io.File;

/**
 * The built-in image viewer. Extras: "img_path" (file path) or "img_uri" (content uri), "img_title".
 * A tap toggles the controls, which hide 2 s after showing; drag pans, two fingers zoom.
 */
public class FileqwertFolderActivityImageViewerQw1 extends AppCompatActivity {
    public View controls;
    public Runnable hideControlsRunnable;
    public boolean touchBlocked;
    public ImageView imageView;
    public final Matrix matrix = new Matrix();
    public float lastX, lastY, lastSpan;
    public int lastPointers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileqwert_image_viewer_qw);
        controls = findViewById(R.id.lxfm_img_viewer_controls);
        imageView = findViewById(R.id.lxfm_img_viewer_image);
        hideControlsRunnable = new app.media.TaskRunnable(7, this);
        String path = getIntent().getStringExtra("img_path");
        String uri = getIntent().getStringExtra("img_uri");
        String title = getIntent().getStringExtra("img_title");
        if (title == null && path != null) title = new File(path).getName();
        ((TextView) findViewById(R.id.lxfm_img_viewer_title)).setText(title);
        com.bumptech.glide.Glide.with(this).load(uri != null ? Uri.parse(uri) : (Object) (path != null ? new File(path) : null))
                .into(imageView);
        imageView.setOnTouchListener(new ImageViewerTouchListener(this,
                new GestureDetectorCompat(this, new ImageTapListener(this))));
        controls.postDelayed(hideControlsRunnable, 2000);
    }

    public static void hideControls(FileqwertFolderActivityImageViewerQw1 act) {
        act.controls.removeCallbacks(act.hideControlsRunnable);
        act.controls.setVisibility(View.GONE);
        act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** The scheduled step of hideControlsRunnable. */
    public static void applyUpdate(FileqwertFolderActivityImageViewerQw1 act) {
        if (act.isFinishing() || act.isDestroyed()) return;
        hideControls(act);
    }

    /** Pan with one finger, zoom with two (around their midpoint). */
    public static boolean handleTouch(FileqwertFolderActivityImageViewerQw1 act, MotionEvent e) {
        Drawable d = act.imageView.getDrawable();
        if (d == null) return true;
        int n = e.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < n; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }
        x /= n;
        y /= n;
        float span = n > 1 ? (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) : 0;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && n == act.lastPointers) {
            act.matrix.postTranslate(x - act.lastX, y - act.lastY);
            if (n > 1 && act.lastSpan > 0) act.matrix.postScale(span / act.lastSpan, span / act.lastSpan, x, y);
            act.imageView.setImageMatrix(act.matrix);
        }
        act.lastX = x;
        act.lastY = y;
        act.lastSpan = span;
        act.lastPointers = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) ? n - 1 : n;
        return true;
    }
}
