package download;

import recycler.ItemHolderRecycler;

import adapters.DownloadAdapter;

/**
 * Holds only the adapter it was created for.
 */
public final class DownloadHolder extends ItemHolderRecycler {
    public final DownloadAdapter adapter;

    public DownloadHolder(DownloadAdapter adapter) {
        this.adapter = adapter;
    }
}
