/*
 * Runnable that, on the UI thread, passes its stored level to the shared i_2 instance's b,
 * returning early when the level is below that instance's a.
 */
package com.uc.base.process_launcher;

import org.chromium.base.ThreadUtils;
import org.chromium.base.memory.i_2;

public final class MemoryTrimTask implements Runnable {
  public final int level;

  public MemoryTrimTask(int level) {
    this.level = level;
  }

  @Override
  public final void run() {
    int level = this.level;
    i_2 trimmer = i_2.h;
    ThreadUtils.assertOnUiThread();
    if (level < trimmer.a) {
      return;
    }
    trimmer.b(level);
  }
}
