package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background load in the manner of AsyncTask: execute() runs doInBackground on a worker thread,
 * then onPostExecute on the main thread with its result, unless release() was called first.
 */
public abstract class LoaderTask {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private volatile boolean released;

    protected abstract Object doInBackground(Object argument);

    protected void onPostExecute(Object result) {
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKER.execute(() -> {
            final Object result = doInBackground(null);
            main.post(() -> {
                if (!released) onPostExecute(result);
            });
        });
    }

    /** Drops the task: a result that has not been delivered yet is not. */
    public void release() {
        released = true;
    }
}
