/*
 * Maps subtitle language codes to Chinese display names through a fixed table of 17 entries built
 * with Kotlin's mapOf, which gives a read-only map that keeps insertion order. Both getters return
 * the same map, so every caller shares one instance, and get returns null for an unknown code.
 */
package app.subtitle;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class SubtitleLanguages {
    @NotNull
    private static final Map<String, String> LANGUAGE_NAMES = MapsKt.mapOf(
            TuplesKt.to("cn", "中文"),
            TuplesKt.to("en", "英文"),
            TuplesKt.to("mix_cn_en", "中英混合"),
            TuplesKt.to("cn_cantonese", "粤语"),
            TuplesKt.to("ja", "日语"),
            TuplesKt.to("ko", "韩语"),
            TuplesKt.to("ru", "俄语"),
            TuplesKt.to("fr", "法语"),
            TuplesKt.to("es", "西班牙语"),
            TuplesKt.to("vi", "越南语"),
            TuplesKt.to("ar", "阿拉伯语"),
            TuplesKt.to("cn_xinanese", "西南官话"),
            TuplesKt.to("cn_henanese", "河南"),
            TuplesKt.to("cn_uyghur", "维吾尔语"),
            TuplesKt.to("cn_tibetan", "藏语"),
            TuplesKt.to("de", "德语"),
            TuplesKt.to("it", "意大利语")
    );
    // 支持的语种映射：key=语种代码（如cn, en），value=语言名称
    public static final Map<String, String> getLANGUAGE_NAMES() {
        return LANGUAGE_NAMES;
    }

    /** Same as {@link #getLANGUAGE_NAMES()}. */
    public static Map<String, String> getLanguageNames() {
        return getLANGUAGE_NAMES();
    }
}
