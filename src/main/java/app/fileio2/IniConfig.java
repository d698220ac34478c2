/*
 * Parses INI-style text into a map from section name to its key/value map and answers lookups from
 * it. load reads the whole stream as UTF-8, closes it and replaces all earlier sections; getValue
 * reads that map, taking "Default" when no section is given. Pairs that come before any [section]
 * header go into "Default".
 */
package app.fileio2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import app.util5.StringUtils2;

public class IniConfig {
    /**
     * A repeated header replaces the earlier map for that section, and a later duplicate key
     * overwrites the earlier value.
     */
    protected HashMap<String, HashMap<String, String>> sections = new HashMap();

    public String getValue(String section, String key) {
        if (key == null) {
            return null;
        }
        if (section == null) {
            section = "Default";
        }
        HashMap<String, String> items = (HashMap) this.sections.get(section);
        return items != null ? (String) items.get(key) : null;
    }

    public void load(InputStream is) throws IOException {
        if (is != null) {
            ArrayList lines = new ArrayList();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                lines.add(line);
            }
            reader.close();
            is.close();
            String[] linesArray = (String[]) lines.toArray(new String[lines.size()]);
            // Cleared only after the stream is fully read, so an IOException while reading leaves
            // earlier contents in place.
            this.sections.clear();
            if (linesArray != null && linesArray.length > 0) {
                // strip a leading byte order mark
                if (linesArray[0] != null && linesArray[0].length() > 0 && 65279 == linesArray[0].charAt(0)) {
                    linesArray[0] = linesArray[0].substring(1);
                }
                HashMap<String, String> items = null;
                for (String trim : linesArray) {
                    trim = trim.trim();
                    // Lines shorter than two characters are skipped, as are lines with no '=' or
                    // starting with it; "; a=b" is still read, with key "; a".
                    if (!StringUtils2.isEmpty(trim) && trim.length() >= 2) {
                        if (trim.charAt(0) == '[' && trim.charAt(trim.length() - 1) == ']') {
                            // Brackets are removed anywhere in the header, e.g. "[ net ]" gives
                            // "net" and "[a[b]]" gives "ab".
                            String sectionName = trim.replace("[", "").trim().replace("]", "").trim();
                            items = new HashMap();
                            this.sections.put(sectionName, items);
                        } else {
                            // Splits at the first '=', so "url=a=b" gives key "url" and value
                            // "a=b", and "a =" keeps an empty value.
                            int pos = trim.indexOf('=');
                            if (pos > 0) {
                                if (items == null) {
                                    items = new HashMap();
                                    this.sections.put("Default", items);
                                }
                                String key = trim.substring(0, pos);
                                if (key != null) {
                                    key = key.trim();
                                }
                                String value = trim.substring(pos + 1);
                                if (value != null) {
                                    value = value.trim();
                                }
                                items.put(key, value);
                            }
                        }
                    }
                }
            }
        }
    }
}
