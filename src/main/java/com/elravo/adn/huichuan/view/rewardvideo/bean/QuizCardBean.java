/*
 * Builds the quiz card shown during a reward video. loadConfig reads the timing values from the
 * slot's server config and then fills the question title, the correct answer and one wrong answer.
 * When both the slot and the ad material support quiz data, all three texts come from the ad's
 * extra JSON. Otherwise the correct answer falls back to the ad title, and the wrong answer is
 * drawn at random from a comma-separated pool taken from the local cache or the server config.
 * After such a draw, the pool minus the correct answer is written back through AdConfigManager.
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.api.AdSlot;
import com.elravo.adn.huichuan.data.AdData;
import com.elravo.adn.huichuan.utils.JsonUtils;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.util.AdConfigManager;

import java.util.Random;

import org.json.JSONObject;

/**
 * 激励视频答题卡卡片数据
 */
public class QuizCardBean extends BaseCardBean {

    private static final String TAG = "HCRewardVideoQuizCardBean";
    @Nullable
    public String title;

    @Nullable
    public String correctAnswer;

    @Nullable
    public String wrongAnswer;

    /**
     * 答题卡弹出时间
     */
    public long startTime;

    /**
     * 用户做答时间
     */
    public long duration;

    /**
     * 视频跳转时间
     */
    public int jumpTime;

    /**
     * 答题互动时长
     */
    public long engageTime;

    /**
     * Like jumpTime and cutTimePage, this keeps the raw config int with no conversion to
     * milliseconds.
     */
    public int cutTime;

    public int cutTimePage;

    /**
     * 引导答题卡选项错误项池
     */
    public String[] answers;

    public int tag;

    public static final int STYLE_ONE = 1;
    public static final int STYLE_TWO = 2;
    public static final int STYLE_THREE = 3;

    /**
     * Read from config in loadConfig; isLongTextAnswer reacts only to STYLE_TWO.
     */
    public int longTextMode = STYLE_ONE;

    public QuizCardBean(AdSlot adSlot, AdData adData) {
        super(adSlot, adData);
    }

    /**
     * 去除指定选项后保存剩余的选项池
     */
    private void removeAnswer(@Nullable String answer) {
        // Nothing is saved for a null answer, an answer longer than 10 characters, or a missing
        // pool. answers stays null when the wrong answer came from the ad JSON, so that path never
        // saves.
        if (answer == null || answer.length() > 10 || answers == null || answers.length == 0) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Only the first five entries are considered. Each kept entry gets a trailing comma, e.g.
        // the pool A,B,C without B saves "A,C,".
        for (int i = 0; i < Math.min(5, answers.length); i++) {
            if (!answers[i].equals(answer)) {
                stringBuilder.append(answers[i]);
                stringBuilder.append(",");
            }
        }
        AdConfigManager.getInstance().saveAnswers(stringBuilder.toString());
    }

    /**
     * 答题卡相关广告位和物料支持
     */
    private boolean isQuizEnabled() {
        // Both the slot and the ad material must allow quiz data before the JSON fields are used.
        return adSlot.isQuizUseApi() && adData.isQuizAvailable();
    }

    /**
     * 获取答题卡问题标题
     */
    @Nullable
    private String parseTitle(@Nullable JSONObject jsonData) {
        if (!isQuizEnabled() || jsonData == null) {
            return null;
        }
        // optString gives an empty string, not null, when the key is absent.
        return jsonData.optString("title");
    }

    /**
     * 获取正确答案
     */
    @Nullable
    private String parseCorrectAnswer(@Nullable JSONObject jsonData) {
        if (!isQuizEnabled() || jsonData == null) {
            // Without quiz JSON, the ad's own title serves as the correct answer.
            return adData.getTitle();
        }
        return jsonData.optString("correct_answer");
    }

    /**
     * 获取随机的错误答案，候选池来自缓存或云控配置，并从候选池中去除正确答案后保存
     */
    @Nullable
    private String pickWrongAnswer(@Nullable JSONObject jsonData) {
        if (isQuizEnabled() && jsonData != null) {
            // The JSON path returns here, so no pool is built and nothing is saved.
            return jsonData.optString("wrong_answer");
        }
        String result = null;

        try {
            String cachedAnswerList = AdConfigManager.getInstance().getCachedTitleList();
            if (TextUtils.isEmpty(cachedAnswerList)) {
                // The cache wins. The server config list, with a built-in five-entry default, is
                // used only when the cache is empty.
                cachedAnswerList = adSlot.getServerConfig().getStringConfigOrDefault(
                        adSlot.getSlotKey(),
                        "noah_hc_reward_title_list",
                        "你猜哈,选我就对了,1+1=3,不懂就选最长答案,让我想想"
                );
            }
            answers = cachedAnswerList.split(",");
            if (answers.length > 0) {
                // Uniform random pick across every entry of the pool.
                int index = new Random().nextInt(answers.length);
                result = answers[index];
            }

        } catch (Exception e) {
            // Any exception is logged, and the fixed default below is used instead.
            NHLogger.sendException(e);
        }

        // This also covers a config value of "", which splits into one empty entry that then gets
        // picked.
        if (TextUtils.isEmpty(result)) {
            result = "不懂就选最长答案";
        }
        // correctAnswer must already be set, and loadConfig sets it first. The removal changes
        // only the saved pool, not the result chosen above.
        removeAnswer(correctAnswer);
        return result;
    }

    /**
     * 答案长度超过10且为长文本样式二时返回true，反之返回false
     */
    public boolean isLongTextAnswer(int length) {
        // Example: length 11 in STYLE_TWO gives true; length 10, or any length in STYLE_ONE or
        // STYLE_THREE, gives false.
        if (length > 10 && this.longTextMode == STYLE_TWO) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void loadConfig(AdSlot adSlot, AdData adData) {
        super.loadConfig(adSlot, adData);

        // Without a server config, every field keeps its default and the quiz texts stay null.
        if (adSlot.getServerConfig() != null) {
            // Config values are in seconds. Multiplying by 1000L gives milliseconds in long
            // arithmetic, e.g. the default 6 becomes 6000.
            this.startTime = adSlot.getServerConfig().getIntConfigOrDefault(
                    adSlot.getSlotKey(),
                    "noah_hc_quizstarttime",
                    6
            ) * 1000L;
            this.duration = adSlot.getServerConfig().getIntConfigOrDefault(
                    adSlot.getSlotKey(),
                    "noah_hc_quizduration",
                    5
            ) * 1000L;
            this.jumpTime = adSlot.getServerConfig().getIntConfigOrDefault(
                    adSlot.getSlotKey(),
                    "noah_hc_quizjump",
                    2
            );
            this.engageTime = adSlot.getServerConfig().getIntConfigOrDefault(
                    adSlot.getSlotKey(),
                    "noah_hc_quizengagetime",
                    30
            ) * 1000L;
            this.cutTime = adSlot.getServerConfig().getIntConfigOrDefault(
                    adSlot.getSlotKey(),
                    "noah_hc_quicuttime",
                    10
            );
            this.cutTimePage = adSlot.getServerConfig().getIntConfigOrDefault(
                    adSlot.getSlotKey(),
                    "noah_hc_quicuttimepagetiem",
                    5
            );
            this.longTextMode = adSlot.getServerConfig().getIntConfigOrDefault(
                    adSlot.getSlotKey(),
                    "noah_hc_longtextcont",
                    1
            );

            // All three parsers accept null, which sends them to their fallback behavior.
            JSONObject jsonData = null;
            if (this.adData.extraInfo != null) {
                jsonData = JsonUtils.parseObject(adData.extraInfo.jsonData);
            }

            this.title = parseTitle(jsonData);
            this.correctAnswer = parseCorrectAnswer(jsonData);
            // Order matters: pickWrongAnswer reads the correctAnswer set on the line above.
            this.wrongAnswer = pickWrongAnswer(jsonData);
        }
    }

    @Override
    protected String getCardType() {
        return "10";
    }
}
