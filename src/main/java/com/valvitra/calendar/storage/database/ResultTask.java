package com.valvitra.calendar.storage.database;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

/**
 * Runs a task in the background and delivers its result on the UI thread
 */
public abstract class ResultTask<T> {

    /**
     * The anonymous task holds a reference to this ResultTask; lint's leak warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private final AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
        @Override
        protected T doInBackground(Void... voids) {
            return ResultTask.this.doInBackground();
        }

        // Not called after cancel, because AsyncTask calls onCancelled instead and that is not
        // forwarded.
        @Override
        protected void onPostExecute(T t) {
            // The subclass callback runs before the base AsyncTask hook.
            ResultTask.this.onPostExecute(t);
            super.onPostExecute(t);
        }
    };

    /**
     * Start the background task
     */
    public void execute() {
        // A task can run only once; a second execute throws IllegalStateException.
        task.execute();
    }

    public void cancel(boolean mayInterruptIfRunning) {
        task.cancel(mayInterruptIfRunning);
    }

    /**
     * Same as cancel(true): a running background thread may be interrupted.
     */
    public void cancel() {
        task.cancel(true);
    }


    /**
     * Executed in background queue
     * @return background task result
     */
    protected abstract T doInBackground();

    /**
     * Executed in UI thread when background task finished
     *
     * @param result task result
     */
    protected abstract void onPostExecute(T result);
}
