package q4;

import android.content.ServiceConnection;

/** Stand-in for Play Billing's service connection under its minified name (MainActivity). */
public abstract class p_2 implements ServiceConnection {
    public final Object u = new Object();
    public boolean v;
    public Object w;
}
