package textaction;

/** Text selected on a page handed to the text actions (TEXT_ACTION, TEXT_ACTION_WITH_PAGE). */
public class TextActionParams {
    private String text;
    private String title;
    private String url;
    private int type;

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

    /** 0 for text selected on a web page. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
