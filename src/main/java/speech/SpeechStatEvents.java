/*
 * Defines the StatEvents for home-page speech statistics, all on page Page_home_speech with prefix
 * 12248067 passed to SpmUtils. The four final events share category home_speech and the SPM parts
 * 0 and 0. SpeechEventStat sends those four.
 */
package speech;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class SpeechStatEvents {

    /**
     * This is the only event here created without a category, and it uses the parts speech_input
     * and reopen_speech. It is declared without final, unlike the rest.
     */
    public static StatEvent reopenSpeechEvent = StatEvent.create("Page_home_speech", "speech_input-reopen_speech",
            SpmUtils.withPrefixAndTwoParts("12248067", "speech_input","reopen_speech"));

    //点击语音按钮
    public static final StatEvent openSpeechEvent =
            StatEvent.createWithCategory("Page_home_speech", "open_speech",
                    SpmUtils.withPrefixAndTwoParts("12248067", "0","0"), "home_speech");

    //语音权限弹窗曝光
    public static final StatEvent permissionShowEvent =
            StatEvent.createWithCategory("Page_home_speech", "permission_pop_show",
                    SpmUtils.withPrefixAndTwoParts("12248067", "0","0"), "home_speech");

    //语音权限弹窗点击
    public static final StatEvent permissionConfirmEvent =
            StatEvent.createWithCategory("Page_home_speech", "permission_pop_confirm",
                    SpmUtils.withPrefixAndTwoParts("12248067", "0","0"), "home_speech");


    // 端侧asr结果
    public static final StatEvent asrNativeEvent =
            StatEvent.createWithCategory("Page_home_speech", "asr_native_speech",
                    SpmUtils.withPrefixAndTwoParts("12248067", "0","0"), "home_speech");

}
