/*
 * Callbacks for the start, progress and end of a cleanup, without arguments.
 */
package cache.clean;

public interface CleanupListener {
   void onStart();
   void onProgress();
   void onFinish();
}
