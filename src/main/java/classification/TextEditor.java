package classification;

/**
 * Receives text produced while a page is classified (the wrapped page stores it as its file name).
 */
public interface TextEditor {

    void setText(String text);
}
