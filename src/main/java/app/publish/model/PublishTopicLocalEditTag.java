/*
 * Describes a topic tag placed in the editor text, with its start and end positions, its selection
 * state and the text shown for it.
 */
package app.publish.model;

import android.text.TextUtils;

public class PublishTopicLocalEditTag {
    public String displayText = "";
    public int end;
    private String objectRule = "#";
    private String objectText;
    public boolean selected;
    /** Whether the tag separator follows the topic in the text. */
    public boolean hasSeparator;
    public int start;

    public String getObjectText() {
        return this.objectText;
    }

    /**
     * objectText must not be null. An empty value is stored but leaves displayText unchanged;
     * otherwise displayText becomes the text plus a trailing space.
     */
    public void setObjectText(String objectText) {
        objectText.replaceAll("#", "");
        if (!TextUtils.isEmpty(objectText)) {
            this.displayText = objectText + " ";
        }
        this.objectText = objectText;
    }

    @Override // java.lang.Object
    public String toString() {
        return "" + ("PublishTopicLocalEditTag{objectRule='" + this.objectRule + "', objectText='" + this.objectText + "', start=" + this.start + ", end=" + this.end) + "}";
    }
}
