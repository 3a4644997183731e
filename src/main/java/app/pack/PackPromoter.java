/*
 * Moves a pack's directory from the location of one version to that of another, then announces the
 * move. A task is handed to the executor, an item is submitted to the upload queue, the pack name
 * is registered as pending, and the notifier is told. If the source is missing or the rename
 * fails, PackException is thrown with the request's session id, and none of these follow-up steps
 * run.
 */
package app.pack;

import com.google.android.gms.internal.ads.u7_2;

import java.io.File;
import java.util.concurrent.Executor;

import provider.InstanceProvider;
import provider.LazyInstance;

public final class PackPromoter {
    public final PackStore packStore;
    public final InstanceProvider notifier;
    public final UploadQueue queue;
    public final InstanceProvider executor;
    public final PendingPackMap pendingPacks;

    public PackPromoter(PackStore packStore, InstanceProvider notifierProvider, UploadQueue uploadQueue, InstanceProvider executorProvider, PendingPackMap pendingPackMap) {
        this.packStore = packStore;
        this.notifier = notifierProvider;
        this.queue = uploadQueue;
        this.executor = executorProvider;
        this.pendingPacks = pendingPackMap;
    }

    public final void promote(PromoteRequest request) {
        String name = (String) request.packName;
        long packId = request.versionCode;
        PackStore store = this.packStore;
        File sourceFile = store.getPackDir(request.fromVersion, name, packId);
        if (!sourceFile.exists()) {
            throw new PackException(String.format("Cannot find pack files to promote for pack %s at %s", name, sourceFile.getAbsolutePath()), request.sessionId);
        }
        
        File targetFile = store.getPackDir(request.toVersion, name, packId);
        // The target directory and its parents are created before the rename; a false return from
        // renameTo becomes the exception below.
        targetFile.mkdirs();
        
        if (!sourceFile.renameTo(targetFile)) {
            throw new PackException(String.format("Cannot promote pack %s from %s to %s", name, sourceFile.getAbsolutePath(), targetFile.getAbsolutePath()), request.sessionId);
        }
        
        ((Executor) ((LazyInstance) this.executor).get()).execute(new TaskRunnable(this, request, 3));
        UploadQueue queue = this.queue;
  
        queue.submit(new u7_2(
            queue, name, request.toVersion, packId
        ));
        
        this.pendingPacks.register(name);
        ((Notifier) ((LazyInstance) this.notifier).get()).onPackPromoted(request.sessionId, name);
    }
}
