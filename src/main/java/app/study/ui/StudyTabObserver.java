package app.study.ui;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.studyassistant.StudyAssistantTabManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Observer that starts QR detection whenever it receives a valid cached file, timing the run from
 * that moment and handing the decode and detection to a background BitmapLoadTask.
 */
public final class StudyTabObserver implements Observer {
  public final StudyAssistantTabManager tabManager;

  public StudyTabObserver(StudyAssistantTabManager tabManager) {
    this.tabManager = tabManager;
  }

  @Override
	public final void onChanged(Object input) {
    // The cast throws ClassCastException if any other type is delivered; null or invalid files are
    // ignored below.
    CacheItem.FileCache source = (CacheItem.FileCache) input;
    StudyAssistantTabManager tabManager = this.tabManager;
    tabManager.getClass();
    if (source != null && source.isValid()) {
      // Taken here, before the task is queued, so the logged time also counts the wait on the
      // thread pool.
      long startTime = System.nanoTime();
      ThreadManager.execute(new BitmapLoadTask(tabManager, source, startTime));
    }
  }
}
