/*
 * Builds and caches one process-wide list of TTS voices and tracks each voice's download progress.
 * getTTSVoiceList is synchronized and builds the list on its first call. It always holds two
 * offline voices. When a remote switch is on, it also holds featured online entries and a full
 * online catalog whose subtypes drive getOnlineTTSToneType. The static lists are handed out as
 * they are, so every caller sees the selected and download state set here. updateDownloadState
 * applies progress callbacks, restores the engine's current selection after a failure, and then
 * asks the event channel handler to refresh.
 */
package com.alrivik.feature.audio.model.impl;

import android.text.TextUtils;
import android.widget.Toast;

import cms.PelreTo;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.engine.TTSVoice;
import com.alrivik.feature.audio.engine.TTSVoiceDownloadState;
import com.alrivik.feature.audio.model.AudioSettingModel;
import com.alrivik.feature.audio.tts.flutter.TTSEventChannelHandler;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.alrivik.ui.toast.ToastManager;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import collectionutil.CollectionUtils;

/**
 * 用于获取音色列表
 */
public class TTSVoiceHelper {
    private final static String TAG = "TTS" + TTSVoiceHelper.class.getSimpleName();

    /**
     * Null until the first getTTSVoiceList call; after that it is never rebuilt.
     */
    private static List<TTSVoice> sTTSVoiceList = null;

    /**
     * Filled only when the online switch is on; while it is null, getOnlineTTSToneType returns
     * "normally" for every voice.
     */
    private static List<TTSVoice> sOnlineTTSVoiceList = null;

    /**
     * Read from remote config on each call, defaulting to false, but getTTSVoiceList caches its
     * first result, so a later change does not add or drop online voices.
     */
    public static boolean enableNewOnlineTTS() {
        return PelreTo.getBoolean("cms_novel_enable_new_online_tts", false);
    }

    public static boolean enableShowOnlineTTS() {
        return PelreTo.getBoolean("cms_novel_show_online_tts_voice", false);
    }

    public static boolean isPriorityNUOnlineTTS() {
        return PelreTo.getBoolean("cms_novel_tts_online_nu_priority_switch", false);
    }

    /**
     * Every online voice shares the same first two constructor values; only the subtype varies,
     * and it decides the tone type.
     */
    private static TTSVoice createOnlineTTSVoice(String text, String name, String iconUrl, String voiceDesc, int ttsSubType) {
        TTSVoice voice = new TTSVoice(2, 1, text, name);
        voice.setIconUrl(iconUrl);
        voice.setVoiceDesc(voiceDesc);
        voice.setTtsSubType(ttsSubType);
        return voice;
    }

    /**
     * 获取在线音色的音色类型
     *
     * @param voice 音色
     * @return 音色类型
     */
    public static String getOnlineTTSToneType(TTSVoice voice) {
        String toneType = "normally";
        if (null == voice) {
            return toneType;
        }
        // The lookup searches only the catalog, not the featured entries: "x4_xiaoxi" finds its
        // subtype 1 catalog entry and gives "special", while the featured "更多特色" entry with an
        // empty id matches nothing and stays "normally".
        if (sOnlineTTSVoiceList != null) {
            TTSVoice currentVoice = null;
            for (TTSVoice tts : sOnlineTTSVoiceList) {
                if (StringUtils2.equalsNullSafe(tts.getVoiceId(), voice.getVoiceId())) {
                    currentVoice = tts;
                    break;
                }
            }
            if (null != currentVoice) {
                switch (currentVoice.getTtsSubType()) {
                    case 0:
                        toneType = "normally";
                        break;
                    case 1:
                        toneType = "special";
                        break;
                    case 2:
                        toneType = "localism";
                        break;
                    // Any subtype outside 0 to 2 keeps the "normally" default.
                    default:
                        break;
                }
            }
        }

        return toneType;
    }

    /**
     * This only moves voices forward to downloaded, when XunfeiHelper reports that their resource
     * needs no download; it never resets a state.
     */
    private static void updateDownloadState(List<TTSVoice> voiceList) {
        if (CollectionUtils.isEmpty(voiceList)) {
            return;
        }
        for (TTSVoice ttsVoice : voiceList) {
            if (!XunfeiHelper.getInstance().isOfflineTTSResNeedDownload(ttsVoice.getVoiceId())) {
                ttsVoice.setDownloadState(TTSVoiceDownloadState.downloaded);
            }
        }
    }

    public static synchronized List<TTSVoice> getTTSVoiceList() {
        //已经获取过不做重新获取了。
        if (sTTSVoiceList != null) {
            // The download state is refreshed on every cached read, so resources fetched since the
            // last call show as downloaded.
            updateDownloadState(sTTSVoiceList);
            return sTTSVoiceList;
        }
        // A freshly built list does not pass through updateDownloadState; that happens from the
        // second call on.
        List<TTSVoice> list = new ArrayList<>();
        // The offline voices come first and are always there: the default male voice and the female
        // voice the novel reader maps its other names to.
        list.add(new TTSVoice(2, TTSVoice.TYPE_OFFLINE, "男声", XunfeiHelper.KEY_XUNFEI_DEFAULT_VOICE_ID));
        list.add(new TTSVoice(2, TTSVoice.TYPE_OFFLINE, "女声", "yiping"));
        if (enableNewOnlineTTS()) {
            list.add(createOnlineTTSVoice(
                    "侠客青叔",
                    "x4_xiaoxi",
                    "https://img.example/tts/online_tts_x4_xiaoxi.png",
                    "情感朗读",
                    0));

            list.add(createOnlineTTSVoice(
                    "温婉女声",
                    "x4_yezi",
                    "https://img.example/tts/online_tts_x4_yezi.png",
                    "情感朗读",
                    0));
            list.add(createOnlineTTSVoice(
                    "高冷御姐",
                    "x2_yiping",
                    "https://img.example/tts/online_tts_x2_yiping.png",
                    "情感朗读",
                    0));
            list.add(createOnlineTTSVoice(
                    "亘古大叔",
                    "x2_xiaofeng",
                    "https://img.example/tts/online_tts_x2_xiaofeng.png",
                    "情感朗读",
                    0));
            list.add(createOnlineTTSVoice(
                    "乖巧男童",
                    "x4_doudou",
                    "https://img.example/tts/online_tts_doudou.png",
                    "情感朗读",
                    0));

            list.add(createOnlineTTSVoice(
                    "粤语",
                    "x4_CtnCn_XiaoMei_profnews",
                    "https://img.example/tts/online_tts_x4_xiaomei.png",
                    "方言朗读",
                    0));

            list.add(createOnlineTTSVoice(
                    "东北话",
                    "x4_xiaobei",
                    "https://img.example/tts/online_tts_x4_xiaobei.png",
                    "方言朗读",
                    0));

            // The last featured entry has an empty id and subtype 3, so getTTSVoiceById("")
            // returns it.
            list.add(createOnlineTTSVoice(
                    "更多特色",
                    "",
                    "https://img.example/tts/online_tts_voice_more.png",
                    "",
                    3));
            // The catalog repeats several featured ids as separate objects; because id lookups
            // return the first match in list order, getTTSVoiceById("x4_xiaoxi") returns the
            // featured subtype 0 entry, while the tone type comes from the catalog entry.
            List<TTSVoice> onlineTTSList = new ArrayList<>();
            //1 情感朗读
            onlineTTSList.add(createOnlineTTSVoice("亘古大叔", "x2_xiaofeng", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("侠客青叔", "x4_xiaoxi", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("温柔青叔", "x4_qige", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("磁性大叔", "x4_mingge", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("温婉女声", "x4_yezi", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("高冷御姐", "x2_yiping", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("温柔淑女", "x4_yifei", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("乖巧男童", "x4_doudou", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("老年男声", "x4_lingbosong", "", "情感朗读", 1));
            onlineTTSList.add(createOnlineTTSVoice("高冷男神", "x4_gaolengnanshen_talk", "", "情感朗读", 1));
            //2 方言朗读
            onlineTTSList.add(createOnlineTTSVoice("东北话", "x4_xiaobei", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("粤语", "x4_CtnCn_XiaoMei_profnews", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("上海话", "x3_ziling", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("四川话", "x2_xiaorong", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("陕西话", "x_xiaoying", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("湖北话", "x2_xiaowang", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("山东话", "x2_xiaodong", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("湖南话", "x2_xiaoqiang", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("河南话", "x2_xiaokun", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("内蒙话", "x2_xiaobao", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("苏州语", "x2_SuhCn_XiXi", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("合肥话", "x3_ziqin", "", "方言朗读", 2));
            onlineTTSList.add(createOnlineTTSVoice("台湾普通话", "x4_TwCn_ZiWen_assist", "", "方言朗读", 2));
            // This is published before the combined list is cached, inside the same synchronized
            // call.
            sOnlineTTSVoiceList = onlineTTSList;
            // The catalog goes after the featured entries, so the combined list holds duplicate
            // ids.
            list.addAll(onlineTTSList);
        }
        // When the switch is off the list holds only the offline voices and is still cached, so
        // later calls never rebuild it.
        sTTSVoiceList = list;
        return sTTSVoiceList;
    }

    /**
     * This may trigger the first build of the shared list.
     */
    public static TTSVoice getTTSVoiceById(String voiceId) {
        List<TTSVoice> voiceList = getTTSVoiceList();
        return getTTSVoiceById(voiceId, voiceList);
    }

    public static TTSVoice getTTSVoiceById(String voiceId, List<TTSVoice> ttsVoiceList) {
        // A null or empty list gives null, null entries are skipped, and if no id matches the
        // result is null.
        if (CollectionUtils.isEmpty(ttsVoiceList)) {
            return null;
        }
        for (TTSVoice voice : ttsVoiceList) {
            if (voice != null && TextUtils.equals(voiceId, voice.getVoiceId())) {
                return voice;
            }
        }
        return null;
    }

    /**
     * The state codes are: -3 means finished, -1 means failed, and any other value means still
     * downloading.
     */
    public static void updateDownloadState(String voiceId, int state, long downloadedSize, long totalSize) {
        List<TTSVoice> voiceList = getTTSVoiceList();
        boolean needReselect = false;
        // Every entry with a matching id is updated, which matters because featured and catalog
        // entries share ids.
        for (TTSVoice voice : voiceList) {
            if (TextUtils.equals(voiceId, voice.getVoiceId())) {
                int downloadState;
                if (state == -3) {
                    //下载完成
                    downloadState = TTSVoiceDownloadState.downloaded;
                } else if (state == -1) {
                    downloadState = TTSVoiceDownloadState.none;
                    needReselect = true;
                    // A failed voice is deselected; the block below then re-flags whichever voice
                    // the engine still reports as current.
                    voice.setSelected(false);

                    ToastManager.getInstance().showToast(R.string.tts_voice_download_fail, Toast.LENGTH_SHORT);
                } else {
                    //处于下载中,
                    downloadState = TTSVoiceDownloadState.downloading;
                    // Falls back to the size known on the voice; if both are unknown the percent
                    // is left as it is.
                    if (totalSize <= 0) {
                        totalSize = voice.getTotalSize();
                    }
                    if (totalSize > 0) {
                        // The multiplication happens in long before the division: 30 bytes
                        // downloaded of 120 gives 3000 / 120 = 25 percent.
                        voice.setDownloadedPercent((int) ((downloadedSize * 100) / (totalSize)));
                    }
                }
                voice.setDownloadState(downloadState);
            }
        }

        if (needReselect) {
            //如果下载队列中存在音色，且当前选中。需要重制选中状态。
            //当前选中的音色必须为选中状态的音色：
            TTSVoice currentTTSVoice = AudioSettingModel.getInstance().getCurrentEngineSelectedVoice();
            if (currentTTSVoice != null) {
                for (TTSVoice voice : voiceList) {
                    if (TextUtils.equals(voice.getVoiceId(), currentTTSVoice.getVoiceId())) {
                        voice.setSelected(true);
                        break;
                    }
                }
            }
        }
        // The listener is notified after every call, even when no id matched.
        TTSEventChannelHandler.getInstance().updateVoiceList();
    }
}
