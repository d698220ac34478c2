/*
 * Holds the inputs for a conversion request: a map of extra parameters, a list of file paths, and
 * a list of file name and type pairs.
 */
package com.alrivik.feature.selsara.docconversion;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public class ConvertParams {
    public Map<String, Object> extraParams;
    public List<String> filePaths;
    public List<Pair<String, String>> fileNameTypes;
}
