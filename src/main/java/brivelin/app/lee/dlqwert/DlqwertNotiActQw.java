/*
 * Passes a notification tap on to DlqwertActivityQw with the same download id (-1 if none). It
 * brings an existing instance to the front instead of stacking a new one, then finishes itself.
 */
package brivelin.app.lee.dlqwert;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DlqwertNotiActQw extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long id = getIntent().getLongExtra("intent_dl_id", -1);
		Intent intent = new Intent(this, DlqwertActivityQw.class);
		intent.putExtra("intent_dl_id", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent); finish();
	}
}
