/*
 * Keeps one SharedPreferences handle per process, for a fixed preferences file opened in private
 * mode (0). getInstance builds it lazily while holding instanceLock, so first calls made at the
 * same time still create only one object. It also passes the application context, so the cached
 * singleton never keeps the caller's own context.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

import config.ConfigStore;

public final class SignInPreferences {
  
  public static final ReentrantLock instanceLock = new ReentrantLock();
  
  public static SignInPreferences instance;
  
  public final ReentrantLock lock = new ReentrantLock();
  
  public final SharedPreferences preferences;
  
  public SignInPreferences(Context context) {
    this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
  }
  
  public static SignInPreferences getInstance(Context context) {
    ConfigStore.checkNotNull(context);
    ReentrantLock reentrantLock = instanceLock;
    reentrantLock.lock();
    try {
      if (instance == null) {
        instance = new SignInPreferences(context.getApplicationContext());
      } 
      return instance;
    } finally {
      reentrantLock.unlock();
    } 
  }
}
