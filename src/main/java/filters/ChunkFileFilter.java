package filters;

import java.io.File;
import java.io.FilenameFilter;

import download.FxdlFilenameFilter;

/** The name ChunkDownloader's join uses for download.FxdlFilenameFilter (names ending in ".fxdl"). */
public final class ChunkFileFilter implements FilenameFilter {
    private final FxdlFilenameFilter filter = new FxdlFilenameFilter();

    public ChunkFileFilter(int kind, Object owner) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return filter.accept(dir, name);
    }
}
