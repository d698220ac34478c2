package printing;

import java.util.HashMap;

/**
 * A cloud print started from an asset's detail page: the print source plus the order's source and
 * entry type. The stat args are the source's stat params (read by the print trace and page url).
 */
public class PrintRequest extends ResourceInfo {
    /** Where the print order comes from. */
    public String orderSource;
    /** The entry type the print page was opened with. */
    public String entryType;

    public HashMap<String, String> getStatArgs() {
        return statParams;
    }
}
