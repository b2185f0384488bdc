package com.dalvanix.tower.activity;

import com.arialyy.aria.core.scheduler.NormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Forwards download running and complete events to the PlayerActivity given through setListener.
 */
public final class PlayerActivity$$DownloadListenerProxy extends NormalTaskListener<DownloadTask> {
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
