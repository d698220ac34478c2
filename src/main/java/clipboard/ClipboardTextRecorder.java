package clipboard;

/**
 * Keeps the clipboard text that was last handed to the share-code check, with the time it was
 * seen.
 */
public final class ClipboardTextRecorder {

    private static volatile String lastText;
    private static volatile long lastRecordTime;

    private ClipboardTextRecorder() {
    }

    public static void record(String text) {
        lastText = text;
        lastRecordTime = System.currentTimeMillis();
    }
}
