/*
 * Builds a new list of six compiled regexes for episode markers in titles: Chinese 第…集/话 forms,
 * bracketed or space-wrapped numbers, "Episode" labels and e/E tags.
 */
package subtitle;

import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class EpisodePatterns implements Function0 {
    @Override
    public final Object invoke() {
        // The patterns are compiled again on every invoke, so reusing the returned list avoids
        // repeating that work.
        return CollectionsKt.listOf(new Pattern[]{
                Pattern.compile("第.+[集话話]"), // 第...(话||話||集)
                Pattern.compile("\\[[0-9]{1,3}]"), // [12]
                Pattern.compile("\\s[0-9]{1,3}\\s"), // 前后带空白的数字
                Pattern.compile("Episode.[0-9]{1,3}"),
                Pattern.compile("第[0-9]{1,3}"), // 第1集
                Pattern.compile("[eE][0-9]{1,3}"), // e12 / E12
        });
    }
}
