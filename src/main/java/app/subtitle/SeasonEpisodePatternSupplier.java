/*
 * Compiles a pattern for season-episode tags such as S01E05 or s2 - 13, with spaces allowed around
 * the separator.
 */
package app.subtitle;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public final class SeasonEpisodePatternSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Pattern.compile("[sS][0-9]{1,2}\\s*[-eE]\\s*[0-9]{1,3}");
    }
}
