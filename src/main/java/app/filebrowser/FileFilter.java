package app.filebrowser;

import java.io.File;
import java.util.Map;

import filefilter.PickFileFilter;

/**
 * The file picker's rule filter. Rules come as {@code "exclude"} (name prefixes, "." for hidden
 * files) and {@code "include"} (name endings such as ".pdf"); without an include rule every file
 * passes. Folders pass unless excluded, so they can still be opened.
 */
public class FileFilter implements LabeledFileFilter, PickFileFilter {

    private String[] excludes;

    private String[] includes;

    private String label;

    public void setFilterRules(Map<String, String[]> rules) {
        excludes = rules.get("exclude");
        includes = rules.get("include");
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        if (excludes != null) {
            for (String prefix : excludes) {
                if (name.startsWith(prefix)) {
                    return false;
                }
            }
        }
        if (!file.isDirectory() && includes != null) {
            String lowerName = name.toLowerCase();
            boolean matched = false;
            for (String ending : includes) {
                if (lowerName.endsWith(ending.toLowerCase())) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        label = name;
        return true;
    }

    /** The name of the file last accepted: the list builders read it right after accept(). */
    @Override
    public String getLabel() {
        return label;
    }
}
