/*
 * Forwards Aria download-task events to an ImageActivity: setListener stores the activity, then
 * running and completion callbacks call its running and taskComplete methods.
 */
package com.dalvanix.tower.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * Aria框架的下载监听代理类
 */
public final class ImageActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  /**
   * 被代理的下载监听对象
   */
  private ImageActivity obj;

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override
  public void setListener(Object obj) {
    this.obj = (ImageActivity) obj;
  }
}
