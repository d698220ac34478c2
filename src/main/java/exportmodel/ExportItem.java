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

    /** The page's result record as JSON (its toJson unless the item keeps a separate record). */
    default JSONObject getResultJson() {
        return toJson();
    }

    /** Keeps the hash of the page's text content as read from its result record. */
    default void setTextHash(int textHash) {
    }

    /** Keeps the hash of the page's formatted result as read from its result record. */
    default void setFormattedHash(int formattedHash) {
    }

    /** The page's content as exported: its text. */
    default String getContent() {
        return getText();
    }
}
