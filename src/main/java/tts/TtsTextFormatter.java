package tts;

/**
 * Prepares page text for speech: the text a page hands to the voice.startTts jsapi may carry
 * markup and layout whitespace, which the speech engine would read out or pause on.
 * GUESS: tags are dropped, the common entities decoded and runs of whitespace joined into one space.
 */
public final class TtsTextFormatter {
    private TtsTextFormatter() {
    }

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        String result = text.replaceAll("(?s)<[^>]*>", " ");
        result = result.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return result.replaceAll("\\s+", " ").trim();
    }
}
