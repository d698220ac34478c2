package upgradeproto;

import com.uc.pars.upgrade.pb.ComponentRet;
import com.uc.pars.upgrade.pb.UpgRet;
import com.uc.pars.upgrade.pb.UsKeyValue;

import java.util.ArrayList;

/**
 * The upgrade server's answer to one product's query, as UpgradeResponse reads it. It is made
 * from the UpgRet packet the server sends: the result code (1 or 3: a new version), the
 * key-values and the component results; the texts, links and sizes of a new version come in
 * key-values of their own names ("title", "desc", "ver", "full_link", "full_size", "market_link",
 * "md5"). The answer carries no display style.
 */
public class UpgradeResult {
    private int result;
    private ArrayList<KeyValue> keyValues = new ArrayList<KeyValue>();
    private ArrayList<ComponentRet> components = new ArrayList<ComponentRet>();

    public UpgradeResult(UpgRet ret) {
        result = ret.getResult();
        for (UsKeyValue kv : ret.getKeyVal()) {
            keyValues.add(new KeyValue(kv.getKey(), kv.getValue()));
        }
        components.addAll(ret.getCompnentRets());
    }

    private String value(String key) {
        for (KeyValue kv : keyValues) {
            if (key.equals(kv.getKey())) return kv.getValue();
        }
        return null;
    }

    private int intValue(String key) {
        try {
            return Integer.parseInt(value(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getResult() { return result; }
    public ArrayList<KeyValue> getKeyValues() { return keyValues; }
    public ArrayList<ComponentRet> getComponents() { return components; }
    public String getTitle() { return value("title"); }
    public String getDescription() { return value("desc"); }
    public String getVersion() { return value("ver"); }
    public String getFullLink() { return value("full_link"); }
    public int getFullSize() { return intValue("full_size"); }
    public String getIncrementLink() { return value("inc_link"); }
    public int getIncrementSize() { return intValue("inc_size"); }
    public String getMarketLink() { return value("market_link"); }
    public String getSafeLink() { return value("safe_link"); }
    public String getMd5() { return value("md5"); }
    public String getCancelButtonText() { return value("cancel_text"); }
    public String getConfirmButtonText() { return value("confirm_text"); }
    public String getAcceptLog() { return value("accept_log"); }
    public String getRejectLog() { return value("reject_log"); }
    public int getUrlType() { return intValue("url_type"); }
    public int getMatchType() { return intValue("match_type"); }
    public int getDisplayType() { return intValue("display_type"); }
    public int getSilentMode() { return intValue("silent_mode"); }

    /** The answer's display style; the UpgRet packet has none. */
    public DisplayStyle getDisplayStyle() { return null; }

    /** Colours, texts and picture of a styled upgrade prompt. */
    public static class DisplayStyle {
        private int bgColor;
        private String header;
        private String body;
        private String footer;
        private byte[] image;

        public int getBgColor() { return bgColor; }
        public String getHeader() { return header; }
        public String getBody() { return body; }
        public String getFooter() { return footer; }
        public byte[] getImage() { return image; }
    }
}
