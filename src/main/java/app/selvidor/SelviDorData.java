/*
 * Plain holder for import extras, a list of file names and a list of name pairs.
 */
package app.selvidor;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public class SelviDorData {
    public Map<String, Object> extras;
    public List<String> fileNames;
    public List<Pair<String, String>> fileNamePairs;
}
