/*
 * Matches lowercase sc after '.', '-' or '[', or uppercase SC anywhere, because the alternation
 * splits the whole pattern.
 */
package episode.regex;

import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

public final class ScRegexProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new Regex("[.\\-\\[]sc|SC");
    }
}
