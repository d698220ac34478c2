package signing;

import androidx.annotation.NonNull;

import java.util.HashMap;

import cache.SessionCache;

/**
 * Switches of a paper edit session (auto selection of topics, beautified result) and the stat params they
 * and the session's counts give.
 */
public class SignConfig {

    private final SessionCache cache;
    private volatile boolean autoSelected;
    private volatile boolean beautify;
    private volatile boolean enabled;
    private volatile boolean autoSign;

    public SignConfig(@NonNull SessionCache cache) {
        this.cache = cache;
    }

    /** Signing is offered for this session (TestPaperScanTabManager: the scan and remove-answer tabs). */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Sign with the primary filter (type 8) rather than filter 32: TestPaperScanTabManager sets it when filter 8 is current. */
    public void setAutoSign(boolean autoSign) {
        this.autoSign = autoSign;
    }

    /** The flag setAutoSign sets; CyleRioTaskProcessor picks filter 8 by it, else 32. */
    public boolean isPrimaryFilter() {
        return autoSign;
    }

    public boolean isAutoSelected() {
        return autoSelected;
    }

    public void setAutoSelected(boolean autoSelected) {
        this.autoSelected = autoSelected;
    }

    public boolean isBeautify() {
        return beautify;
    }

    public void setBeautify(boolean beautify) {
        this.beautify = beautify;
    }

    /**
     * The topic-detection switch new pages take over (format.PaperResultFormatter): the auto-select
     * setting, which PaperTopicController also starts and stops detection by.
     */
    public boolean getFormatParam() {
        return autoSelected;
    }

    @NonNull
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("auto_select", autoSelected ? "1" : "0");
        params.put("beautify", beautify ? "1" : "0");
        params.put("box_count", String.valueOf(cache.getBoxCount()));
        params.put("page_count", String.valueOf(cache.getPageCount()));
        return params;
    }
}
