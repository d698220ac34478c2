/*
 * Returns a new list of six compiled patterns for episode markers in a name: Chinese 第…集/话 forms,
 * and one to three digits bracketed, space-padded, after Episode, after 第 or after e/E.
 */
package app.subtitle;

import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class EpisodePatternListSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return CollectionsKt.listOf(new Pattern[]{Pattern.compile("第.+[集话話]"), Pattern.compile("\\[[0-9]{1,3}]"), Pattern.compile("\\s[0-9]{1,3}\\s"), Pattern.compile("Episode.[0-9]{1,3}"), Pattern.compile("第[0-9]{1,3}"), Pattern.compile("[eE][0-9]{1,3}")});
    }
}
