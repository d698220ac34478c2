/*
 * Collects report text in a StringBuilder. appendLine ends each added string with a newline, and
 * getContent returns all the text so far.
 */
package scan.verify;

public class TextReport {

    private final StringBuilder buffer;

    public TextReport(int count,String content) {
        buffer = new StringBuilder(content);
    }

    public TextReport() {
        buffer = new StringBuilder();
    }

    public void appendLine(String s) {
        buffer.append(s).append("\n");
    }

    public String getContent() {
        return buffer.toString();
    }
}
