/*
 * Turns a Boolean limit verdict into a SceneMatcher.MatchResult for the wrapped match callback,
 * adding the reason "over navi limit" only when the verdict is false.
 */
package config;

import android.webkit.ValueCallback;

import com.alrivik.perception.base.SceneMatcher;

/**
 * 处理匹配结果的回调接口实现类
 */
public final class BooleanResultCallback implements ValueCallback<Boolean> {
    public final SceneMatcher.MatchCallback callback;

    public BooleanResultCallback(SceneMatcher.MatchCallback matchCallback) {
        this.callback = matchCallback;
    }

    @Override
    public final void onReceiveValue(Boolean b) {
        // Unboxing means a null value throws NullPointerException before the callback is reached.
        boolean z = b;
        SceneMatcher.MatchResult matchResult = new SceneMatcher.MatchResult();
        if (z) {
            matchResult.isMatch = true;
            this.callback.onMatchResult(matchResult);
            return;
        }
        matchResult.isMatch = false;
        matchResult.reason = "over navi limit";
        this.callback.onMatchResult(matchResult);
    }
}
