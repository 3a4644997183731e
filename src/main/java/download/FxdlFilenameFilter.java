/*
 * Accepts only file names ending in .fxdl, the chunk files that get joined.
 */
package download;

import java.io.File;
import java.io.FilenameFilter;

public final class FxdlFilenameFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".fxdl");
    }
}
