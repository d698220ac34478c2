package wordprepare;

/**
 * What the "word_result" deep link passes to the word result prepare page: the document title and
 * path, and the name and path of the source that asked for it.
 */
public class WordTaskParams {
    private String docTitle;
    private String sourceName;
    private String docPath;
    private String sourcePath;

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
