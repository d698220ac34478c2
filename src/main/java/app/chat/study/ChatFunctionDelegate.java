package app.chat.study;

import com.alrivik.chat.delegate.ChatFunction;
import com.alrivik.chat.delegate.DisplayMode;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 功能分发代理。
 */
public interface ChatFunctionDelegate {

    /** 支撑的功能判断：返回 true 表示支持该功能 */
    boolean isSupported(@NotNull ChatFunction function);

    /** 处理功能 */
    void handle(@NotNull ChatFunction function, @NotNull Object analyzeResult, @Nullable Map<String, Object> extra);

    /** 展示方式 */
    @NotNull
    DisplayMode getDisplayMode(@NotNull ChatFunction function);
}
