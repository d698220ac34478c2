/*
 * Two-way bridge for item editing: reports edited or updated values with optional file paths, and
 * answers queries for the current page and stored values.
 */
package app.scan;

import org.jetbrains.annotations.Nullable;

public interface StudyEditCallback {
    public void onItemEdited(@Nullable String value, @Nullable String filePath);
    public void onItemUpdated(int index, @Nullable String value, @Nullable String filePath);
    public int getCurrentPage();
    public @Nullable String findItemValue(int index, @Nullable String filePath);
}
