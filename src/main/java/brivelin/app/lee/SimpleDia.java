/*
 * Shows a small activity with no title bar, whose text comes from the "intent_simple_dia_text"
 * intent extra, and closes it when simple_dia_click is invoked.
 */
package brivelin.app.lee;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SimpleDia extends AppCompatActivity {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // No title is requested before setContentView, as window features require.
      this.getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.instafb_simple_dia);
      String text = this.getIntent().getStringExtra("intent_simple_dia_text");
      ((TextView)this.findViewById(R.id.simple_dia_text)).setText(text);
   }

   /**
    * Ignores which view was tapped and always finishes the activity.
    */
   public void simple_dia_click(View view) {
      this.finish();
   }
}
