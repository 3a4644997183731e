package brivelin.app.lee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

/**
 * "Runs" the app for a person: starts the launcher activity under Robolectric and prints the screen.
 * Not matched by Surefire's default includes; run it with
 *   mvn -q test -Dtest=ShowScreen                                  (text)
 *   mvn -q test -Dtest=ShowScreen -Drobolectric.graphicsMode=NATIVE (also target/screen.png; x86_64 only)
 *   add -Dactivity=brivelin.app.lee.NewExoAct for another activity than the launcher
 * The init config (MainActivity.APP_INIT_URL) comes from stubs/init-config.json, served from loopback;
 * the permissions the app asks for are granted first, as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {
  @Test
  public void show() throws Exception {
    TestServer server = TestServer.initConfig();
    // A device creates the app's providers before its activities; androidx.startup attaches ProcessLifecycleOwner
    Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "brivelin.app.lee.androidx-startup");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS,
        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
    String name = System.getProperty("activity", launcher.activityInfo.name); // -Dactivity=brivelin.app.lee.NewExoAct
    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, main).setup().visible().get();
    java.lang.reflect.Field loaded = Class.forName("config.AppConfig").getField("initConfig"); // set by the init config
    for (int i = 0; i < 50 || (i < 500 && loaded.get(null) == null && server.hits.containsKey("/app_init4.json")); i++) {
      Thread.sleep(20); // let background work (init config, Glide) post its results
      shadowOf(Looper.getMainLooper()).idle();
    }
    if (server.hits.containsKey("/app_init4.json"))
      System.out.println("=== init config " + (loaded.get(null) != null ? "loaded" : "NOT loaded") + " from " + server.url("/app_init4.json"));
    View root = activity.getWindow().getDecorView();
    System.out.println("=== " + cls.getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    dump(root, "");
    if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("=== wrote target/screen.png");
    }
    server.close();
    System.clearProperty("app.init.url");
  }

  static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
    }
    int[] xy = new int[2];
    v.getLocationInWindow(xy);
    line.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
    if (v instanceof Toolbar && ((Toolbar) v).getTitle() != null) line.append(" title=\"").append(((Toolbar) v).getTitle()).append('"');
    if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) line.append(" image=").append(((ImageView) v).getDrawable().getClass().getSimpleName());
    System.out.println(line);
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
  }
}
