/*
 * Single-key tab map holding PAPER, which CameraNativeRouter scans as one of its whitelists.
 */
package lormenix;

import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.HashMap;

public class PaperWhitelist {

    public static final HashMap<NorsaNixID, Boolean> papers = new HashMap<>();
    static {
        papers.put(NorsaNixID.PAPER, true);
    }
}
