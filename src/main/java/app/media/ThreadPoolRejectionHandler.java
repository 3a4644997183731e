/*
 * Handles tasks a ThreadPoolExecutor refuses, for example when its threads and queue are full, by
 * logging one debug line. Every kind logs the same text. The rejected task is neither run nor
 * requeued, and no exception reaches the caller of execute.
 */
package app.media;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class ThreadPoolRejectionHandler implements RejectedExecutionHandler {

    public final int kind;

    public ThreadPoolRejectionHandler(int i) {
        kind = i;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        switch (kind) {
            default:
                Log.d("=====THREADPOOL=======>", "EXECUTOR>"+"Maximum threadpool reached, can't handle further workloads");
                break;
            case 1:
                Log.d("=====THREADPOOL=======>", "EXECUTOR>"+"Maximum threadpool reached, can't handle further workloads");
                break;
            case 0:
                Log.d("=====THREADPOOL=======>", "EXECUTOR>"+"Maximum threadpool reached, can't handle further workloads");
                break;
        }

    }
}
