package note;

/** Text selected on a page and saved as a note or an excerpt (SAVE_TEXT_NOTE, SAVE_TEXT_EXCERPT). */
public class TextNoteParams {
    private String text;
    private String title;
    private String url;
    private int readMode;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 1 when the text was selected in reading mode. */
    public int getReadMode() {
        return readMode;
    }

    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }
}
