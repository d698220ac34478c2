package exportmodel;

import org.json.JSONObject;

/**
 * One page of content to export: its text (or OCR markup), the id of its uploaded file, whether it is
 * selected, and hashes of both for telling export inputs apart.
 */
public interface ExportItem {
    String getText();

    String getFid();

    JSONObject toJson();

    boolean isSelected();

    void setPageIndex(int pageIndex);

    void setListIndex(int listIndex);

    int getTextHash();

    int getFidHash();

    /** The page's content as exported: its text. */
    default String getContent() {
        return getText();
    }
}
