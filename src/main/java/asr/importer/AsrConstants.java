package asr.importer;

/**
 * Trigger constant read by VoiceTriggerLauncher (the ASR offsets its Kotlin importers read are not here yet).
 */
public final class AsrConstants {
    public static final int DEFAULT_VALUE = 0;
}
