/*
 * Supplies a regex for season-episode tags such as S01E02 or "s1 - 12", allowing whitespace around
 * the separator.
 */
package subtitle;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public final class SeasonEpisodePattern implements Function0 {
    @Override
    public final Object invoke() {
        return Pattern.compile("[sS][0-9]{1,2}\\s*[-eE]\\s*[0-9]{1,3}");
    }
}
