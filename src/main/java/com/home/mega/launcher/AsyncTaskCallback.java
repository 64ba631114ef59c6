/*
 * Step callback that receives the running task and its page data.
 */
package com.home.mega.launcher;

interface AsyncTaskCallback {
    void run(AppsCustomizeAsyncTask appsCustomizeAsyncTask, AsyncTaskPageData asyncTaskPageData);
}
