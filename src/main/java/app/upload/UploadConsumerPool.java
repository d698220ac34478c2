/*
 * Keeps a list of FileUploadConsumer workers that share one task queue, session registry, record
 * manager, URL builder and callback proxy. The constructor builds the consumers without starting
 * them; startAll starts them, stop pauses them, resume resumes them and shutdown shuts each one
 * down. setPoolSize grows the pool at once but shrinks it directly only when the pool is not
 * running; during a run, surplus consumers are removed through retireConsumer.
 */
package app.upload;

import com.uc.framework.fileupdown.upload.session.FileUploadConsumer;
import com.uc.sdk.ulog.ULog;

import oy.RecordManager;

import app.oss.OssUrlBuilder;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadConsumerPool {
  private final UploadServiceHolder uploadServices;
  private final String             appId;
  private final String             poolTag;
  private final SessionRegistry sessionRegistry;
  private final LinkedBlockingQueue<String> taskQueue;
  private final RecordManager            processor;
  private final OssUrlBuilder ossUrlBuilder;
  private final ArrayList<FileUploadConsumer> consumers = new ArrayList<>();
  private final FileUploadServiceProxy uploadCallback;
  private volatile boolean running       = false;
  private int              poolSize;

  public UploadConsumerPool(
      String appId,
      String poolTag,
      SessionRegistry sessionRegistry,
      LinkedBlockingQueue<String> taskQueue,
      RecordManager processor,
      int poolSize,
      OssUrlBuilder ossUrlBuilder,
      UploadServiceHolder uploadServices,
      FileUploadServiceProxy uploadCallback) {
    this.appId = appId;
    this.poolTag = poolTag;
    this.sessionRegistry = sessionRegistry;
    this.taskQueue = taskQueue;
    this.processor = processor;
    this.ossUrlBuilder = ossUrlBuilder;
    this.uploadServices = uploadServices;
    this.uploadCallback = uploadCallback;
    // Out-of-range sizes fall back to 3, so 5 gives 3 and -1 gives 3, while 0 builds no consumers.
    if (poolSize < 0 || poolSize > 3) {
      poolSize = 3;
    }
    this.poolSize = poolSize;
    // Each consumer gets this pool as its last argument, and none is started here.
    for (int i = 0; i < poolSize; i++) {
      FileUploadConsumer consumer =
              new FileUploadConsumer(
                      appId,
                      poolTag,
                      sessionRegistry,
                      taskQueue,
                      processor,
                      ossUrlBuilder,
                      uploadCallback,
                      uploadServices,
                      this);
      consumers.add(consumer);
    }
    ULog.i("UploadConsumerPool", poolTag + "@create poolSize=" + consumers.size());
  }

  /**
   * Returns true only when the consumer belongs to the pool and the pool is not above its target
   * size. With poolSize 2 and three consumers, the given consumer is shut down and removed, and
   * the method returns false; an unknown consumer also gives false.
   */
  public synchronized boolean retireConsumer(FileUploadConsumer consumer) {
    if (consumers.contains(consumer)) {
      if (poolSize < consumers.size()) {
        consumer.shutdown();
        consumers.remove(consumer);
        ULog.i(
                "UploadConsumerPool",
                poolTag
                        + "@reduce thread:["
                        + consumer.hashCode()
                        + "], current pool size="
                        + consumers.size());
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  public synchronized void setPoolSize(int sz) {
    ULog.i(
            "UploadConsumerPool",
            poolTag + "@configPoolSize size=" + sz + ",curPoolSize=" + consumers.size());
    // Negative sizes become 0, and unlike the constructor there is no upper cap of 3, so a size of
    // 5 grows the pool to five consumers.
    poolSize = Math.max(0, sz);
    while (consumers.size() < poolSize) {
      FileUploadConsumer consumer =
              new FileUploadConsumer(
                      appId,
                      poolTag,
                      sessionRegistry,
                      taskQueue,
                      processor,
                      ossUrlBuilder,
                      uploadCallback,
                      uploadServices,
                      this);
      consumers.add(consumer);
      consumer.start();
      // A consumer added while the pool is running also gets resumeWork, matching what resume did
      // for the others.
      if (running) {
        consumer.resumeWork();
      }
      ULog.i(
              "UploadConsumerPool",
              poolTag
                      + "@add thread:["
                      + consumer.hashCode()
                      + "], current pool size="
                      + consumers.size());
    }
    // While the pool is running, surplus consumers stay in the list and shrinking goes through
    // retireConsumer; when it is stopped, the consumers at index 0 are shut down first until the
    // size matches.
    if (!running) {
      while (consumers.size() > poolSize) {
        FileUploadConsumer consumer = consumers.remove(0);
        consumer.shutdown();
        ULog.i(
                    "UploadConsumerPool",
                poolTag
                        + "@reduce thread:["
                        + consumer.hashCode()
                        + "], current pool size="
                        + consumers.size());
      }
    }
  }

  public void stop() {
    ULog.i("UploadConsumerPool", poolTag + "@off:" + consumers.size());
    // running is cleared before the lock is taken, so a setPoolSize call made afterwards no longer
    // resumes the consumers it adds.
    running = false;
    synchronized (this) {
      for (FileUploadConsumer consumer : consumers) {
        consumer.pause();
      }
    }
  }

  public void resume() {
    running = true;
    synchronized (this) {
      for (FileUploadConsumer consumer : consumers) {
        consumer.resumeWork();
      }
    }
  }

  public void shutdown() {
    ULog.i("UploadConsumerPool", poolTag + "@shutdown:" + consumers.size());
    running = false;
    synchronized (this) {
      for (FileUploadConsumer consumer : consumers) {
        consumer.shutdown();
      }
    }
  }

  /**
   * Unlike the other bulk methods, this takes no lock; consumers added by setPoolSize were already
   * started there.
   */
  public void startAll() {
    running = true;
    for (FileUploadConsumer consumer :
        consumers) {
      consumer.start();
    }
  }
}
