/*
 * Registers pack names in a locked map, each one reset to 0.0.
 */
package app.pack;

import java.util.HashMap;

public final class PendingPackMap {
    public final HashMap<String, Double> values = new HashMap<>();

    public final synchronized void register(String name) {
        values.put(name, 0.0);
    }
}
