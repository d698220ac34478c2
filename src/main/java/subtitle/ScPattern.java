/*
 * Supplies a regex matching "sc" after a dot, hyphen or bracket, or "SC" anywhere.
 */
package subtitle;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public final class ScPattern implements Function0 {
    @Override
    public final Object invoke() {
        return Pattern.compile("[.\\-\\[]sc|SC");
    }
}
