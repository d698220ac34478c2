/*
 * Starts voice triggering by posting one MSG_VOICE_TRIGGER message whose map carries the speech
 * recognition settings. The silence limits depend on the model type the config helper reports, and
 * every value in the map is put as a string.
 */
package app.voice.trigger;

import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;

import java.util.HashMap;
import java.util.Map;

import asr.importer.AsrConstants;

import cms.PelreTo;

import org.jetbrains.annotations.NotNull;

import message.EventDispatcher;
import message.MessageIds;

public final class VoiceTriggerLauncher {

    @NotNull
    public static final VoiceTriggerLauncher instance = new VoiceTriggerLauncher();

    public final void startVoiceTrigger(int type) {
        EvoVoiceSearchConfigHelper helper = EvoVoiceSearchConfigHelper.INSTANCE;
        // Model type one reads search_asr_max_end_silence, any other type reads
        // cms_nui_max_end_silence. Both fall back to 800 when unset, which gives the string "800".
        String maxEndSilenceString = String.valueOf(helper.isAsrModelTypeOne()
                ? PelreTo.getInt("search_asr_max_end_silence", 800)
                : PelreTo.getInt("cms_nui_max_end_silence", 800));
        Map<String, Object> map = new HashMap<>();
        int asrDefault = AsrConstants.DEFAULT_VALUE;
        map.put("vad", "1");
        map.put("max_end_silence", maxEndSilenceString);
        // max_start_silence is added only for model type one; for other types the map has no such
        // key.
        if (helper.isAsrModelTypeOne()) {
            map.put("max_start_silence", String.valueOf(helper.getAsrMaxStartSilence()));
        }
        map.put("trigger_mode", "2");
        // The caller's type is sent with the message alongside 0 and the settings map.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_VOICE_TRIGGER, type, 0, map);
    }

    private VoiceTriggerLauncher() {}
}
