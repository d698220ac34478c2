/*
 * Compiles a pattern matching "sc" after a dot, hyphen or opening bracket, or any uppercase "SC".
 */
package app.subtitle;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;

public final class SceneTagPatternSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Pattern.compile("[.\\-\\[]sc|SC");
    }
}
