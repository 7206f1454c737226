package com.norrinix.sdk.report;

import android.text.TextUtils;

import com.norrinix.sdk.report.common.Logger;
import com.norrinix.sdk.report.common.SdkSettings;

public abstract class DeferredTask
  implements Runnable
{
  private boolean waitForData;

  /**
   * When waitForAppKey is true, run waits for the app key before executing.
   */
  public DeferredTask(boolean waitForAppKey)
  {
    this.waitForData = waitForAppKey;
  }

  public abstract void execute()
    throws Throwable;

  @Override
  public void run()
  {
    try
    {
      // optionally wait up to five seconds for the app key to become available
      if (TextUtils.isEmpty(Logger.getAppKey(SdkSettings.getContext())) && this.waitForData)
      {
        long startTime = System.currentTimeMillis();
        // Polls every 500 ms, so it makes at most about ten checks before the deadline.
        while (System.currentTimeMillis() - startTime < 5000L
            && TextUtils.isEmpty(Logger.getAppKey(SdkSettings.getContext()))) {
          Thread.sleep(500L);
        }
      }
      // Runs even if the wait ended with the app key still empty. Any Throwable, including an
      // interrupt during sleep, is silently dropped.
      execute();
    }
    catch (Throwable e)
    {
    }
  }
}
