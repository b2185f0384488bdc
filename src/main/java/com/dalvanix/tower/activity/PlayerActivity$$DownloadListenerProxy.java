/*
 * Forwards the running and complete callbacks of download tasks to the PlayerActivity passed to
 * setListener, which must be called first; any other object there fails the cast.
 */
package com.dalvanix.tower.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class PlayerActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private PlayerActivity obj;

  @Override public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override public void setListener(Object obj) {
    this.obj = ((PlayerActivity) obj);
  }
}
