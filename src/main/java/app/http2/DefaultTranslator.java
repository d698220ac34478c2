/*
 * Declares a Translator implementation that adds no members of its own.
 */
package app.http2;

import com.uc.translate.Translator;

public class DefaultTranslator implements Translator {

}
