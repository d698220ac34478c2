package app.asr;

/**
 * Listener interface for ASR statistics events.
 */
public interface AsrStatListener {
    void onRecordStep(String step);

    void onRecordStart();

    void onRecordPrepare();

    void onRecordFinish();

    void onRecordCost(String costType, long costMs);

    void onRecordDuration(String type, long durationMs);

    void onRecordTiming(String timingType, long durationMs);

    void onRecordClose();

    void onRecordEvent(String step, String detail, long value);
}
