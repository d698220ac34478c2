// Stand-in for Tinker's load result (com.tencent.tinker.lib.tinker, not served by any registry): what a loaded patch
// holds. The stand-in loader never loads a patch, so no instance is handed out by AppModeProvider.
package com.tencent.tinker.lib.tinker;

import java.io.File;
import java.util.Map;

public class LoadedPatch {
    public boolean installed;
    public Map<String, String> libs;
    public File libraryDir;
}
