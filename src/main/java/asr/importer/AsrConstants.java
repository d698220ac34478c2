package asr.importer;

/**
 * Trigger constant read by VoiceTriggerLauncher (the ASR offsets its Kotlin importers read are not here yet).
 */
public final class AsrConstants {
    public static final int DEFAULT_VALUE = 0;

    /** Extra px added to the voice panel's y_to_top (search page voice entry); none by default. */
    public static final int topOffset = 0;
}
