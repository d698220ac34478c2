/*
 * Returns a new list on each call with six episode-marker regexes: 第…集/话/話, bracketed or
 * space-enclosed 1–3 digit numbers, Episode plus any one character and digits, 第 plus digits, and
 * e/E plus digits.
 */
package episode.regex;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

public final class EpisodeRegexListProvider implements Function0 {
    @Override
    public final Object invoke() {
        return CollectionsKt.listOf(new Regex[]{
                new Regex("第.+[集话話]"),
                new Regex("\\[[0-9]{1,3}]"),
                new Regex("\\s[0-9]{1,3}\\s"),
                new Regex("Episode.[0-9]{1,3}"),
                new Regex("第[0-9]{1,3}"),
                new Regex("[eE][0-9]{1,3}")
        });
    }
}
