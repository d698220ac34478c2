/*
 * Matches season–episode tags such as S01E02 or s1 - 12: 1–2 season digits, then '-' or e/E, then
 * 1–3 digits.
 */
package episode.regex;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

public final class SeasonEpisodeRegexProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new Regex("[sS][0-9]{1,2}\\s*[-eE]\\s*[0-9]{1,3}");
    }
}
