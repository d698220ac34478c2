package modules;

/**
 * The TTS resource downloads, driven by TtsSignal: running from tts_play to tts_stop.
 */
public class TtsResourceModule extends DownloadModule {

    public TtsResourceModule() {
        super("tts_resource_module", new String[]{"tts_play"}, new String[]{"tts_stop"});
    }
}
