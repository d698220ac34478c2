package sniffrule;

import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlChecker;

/**
 * Page rules of the web-save (EvmeZa) sniffing: a page the web-save URL rules do not allow
 * (its CMS black list, tiny-app biz pages) is not sniffed. The white list of those rules wins,
 * as in EvmeZaUrlChecker.shouldSave.
 */
public final class SniffRules {

    private SniffRules() {
    }

    public static boolean isBlocked(String url) {
        return !EvmeZaUrlChecker.shouldSave(url);
    }
}
