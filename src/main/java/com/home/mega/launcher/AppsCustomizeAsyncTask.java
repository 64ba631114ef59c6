/*
 * Runs one page-data job as an AsyncTask. The background step passes the single data item to its
 * doInBackgroundCallback. The result step then passes the same item to its postExecuteCallback on
 * the main thread.
 */
package com.home.mega.launcher;

import android.os.AsyncTask;

class AppsCustomizeAsyncTask extends AsyncTask<AsyncTaskPageData, Void, AsyncTaskPageData> {
    PagedViewGridLayout page;
    int threadPriority;
    AsyncTaskPageData.Type dataType = null;

    AppsCustomizeAsyncTask(PagedViewGridLayout p, AsyncTaskPageData.Type t) {
        this.page = p;
        this.threadPriority = 0;
        this.dataType = t;
    }

    @Override // android.os.AsyncTask
    protected AsyncTaskPageData doInBackground(AsyncTaskPageData... params) {
        // Anything other than exactly one argument returns null without running a callback.
        if (params.length != 1) {
            return null;
        }
        AsyncTaskPageData data = params[0];
        data.doInBackgroundCallback.run(this, data);
        return data;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(AsyncTaskPageData result) {
        result.postExecuteCallback.run(this, result);
    }

    void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    /**
     * Applies the stored priority to the calling thread, so it must run on the thread to change,
     * after setThreadPriority.
     */
    void syncThreadPriority() {
        android.os.Process.setThreadPriority(this.threadPriority);
    }
}
