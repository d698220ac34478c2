/*
 * Adds a navigation-count limit check on top of a scene match result before it reaches the
 * delegate callback. Non-matches pass through unchanged. Matches with navi_count_limit -1, or with
 * any other value of 0 or less, are reported as matches. Positive limits send a QUERY_NAVI_COUNT
 * message carrying a NaviLimitCallback, which compares the count it receives with the limit and
 * reports through BooleanResultCallback.
 */
package config;

import com.alrivik.perception.base.SceneMatcher;
import com.alrivik.perception.base.data.CustomExtra;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 这段代码定义了一个名为 NaviLimitChecker 的类，它是一个用于检查导航限制的匹配器。
 *
 * 总体而言，NaviLimitChecker 类的作用是根据场景的导航限制，判断当前匹配是否满足导航限制条件。它通过调用 SceneMatcher 和 MatchCallback 来完成匹配和回调的功能。
 */
public final class NaviLimitChecker implements SceneMatcher.MatchCallback {
    public final SceneMatcher source;  //一个 SceneMatcher 对象，表示匹配源。
    public final SceneMatcher.MatchCallback delegate; //一个 SceneMatcher.MatchCallback 对象，表示匹配回调的委托。
    public final CustomExtra.ShowScene showScene; //一个 CustomExtra.ShowScene 对象，表示要检查的匹配场景。

    public NaviLimitChecker(SceneMatcher source, SceneMatcher.MatchCallback delegate, CustomExtra.ShowScene showScene) {
        this.source = source;
        this.delegate = delegate;
        this.showScene = showScene;
    }

    @Override
    public final void onMatchResult(SceneMatcher.MatchResult result) {
        source.getClass();
        SceneMatcher.MatchCallback callback = this.delegate;
        boolean isMatch = result.isMatch;
        if (!isMatch) {
            callback.onMatchResult(result);
            return;
        }
        // For example, with a limit of 3, a received count of 2 gives a match, and a count of 3
        // gives isMatch false with the reason "over navi limit".
        int count = showScene.navi_count_limit;
        if (count == -1) {
            SceneMatcher.MatchResult result2 = new SceneMatcher.MatchResult();
            result2.isMatch = true;
            callback.onMatchResult(result2);
            return;
        }
        BooleanResultCallback booleanCallback = new BooleanResultCallback(callback);
        if (count <= 0) {
            booleanCallback.onReceiveValue(true);
            return;
        }
        NaviLimitCallback naviLimitCallback = new NaviLimitCallback(showScene, booleanCallback);
        EventDispatcher.getInstance().sendMessage(MessageIds.QUERY_NAVI_COUNT, 0, 0, naviLimitCallback);
    }
}
