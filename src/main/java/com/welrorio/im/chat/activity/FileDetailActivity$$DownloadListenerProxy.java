/*
 * Forwards Aria download-task events to a FileDetailActivity. setListener stores the activity, and
 * each callback calls one of its handlers. Resume and stop both go to onDownloadStateChanged, and
 * the failure exception is not passed on.
 */
package com.welrorio.im.chat.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class FileDetailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private FileDetailActivity obj;

    @Override
    public void onTaskRunning(DownloadTask task) {
        obj.onDownloadRunning(task);
    }

    @Override
    public void onTaskResume(DownloadTask task) {
        obj.onDownloadStateChanged(task);
    }

    @Override
    public void setListener(Object listener) {
        // This has to run before any event arrives, because every callback below calls a method on
        // obj.
        obj = (FileDetailActivity) listener;
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        obj.onDownloadStateChanged(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        obj.onDownloadFail(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        obj.onDownloadComplete(task);
    }

    @Override
    public void onPre(DownloadTask task) {
        obj.onDownloadPre(task);
    }
}
