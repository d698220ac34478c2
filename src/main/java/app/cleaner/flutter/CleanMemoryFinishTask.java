package app.cleaner.flutter;

/**
 * Tells Flutter that the memory clean has finished.
 */
final class CleanMemoryFinishTask implements Runnable {
    @Override
    public void run() {
        CleanEventChannel.getInstance().postCleanMemoryFinish();
    }
}
