/*
 * Turns event-type strings into analytics calls and remembers the one page currently entered. An
 * enter sets pageEntered and currentPage, and later enters are ignored until exitPage clears them.
 * updatePageProps acts only on the entered page.
 */
package stat2;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;
import com.ucweb.common.util.thread.ThreadManager;
import com.ut.mini.UTAnalytics;

import java.util.Map;

import app.stat4.MutablePageIdentity;
import app.stat4.PageIdentity;
import app.stat4.StatEvent;

public class StatTracker {

    private boolean pageEntered;
    private PageIdentity currentPage;

    /**
     * Unknown types are ignored. click needs non-null params, since its spm entry is read.
     */
    public void dispatch(String type, int eventId, String pageName, String comName, String arg1, String arg2, String arg3, Map<String, String> params) {

        if ("click".equals(type)) {
            if (!TextUtils.isEmpty(comName)) {
                StatAgent.trackEventWithMap(
                        StatEvent.create(pageName, comName, params.get("spm")),
                        params
                );
            }
        } else if ("expose".equals(type)) {

            // Exposure reporting runs on the thread pool rather than the caller's thread.
            ThreadManager.execute(new ExposeTask(pageName, comName, params));

        } else if ("enter".equals(type)) {

            if (pageEntered) {
                return;
            }
            pageEntered = true;

            // Null params give spm "", and the key read here is spm-cnt, not spm.
            String spm = params != null ? params.get("spm-cnt") : "";
            MutablePageIdentity pageIdentity = new MutablePageIdentity();
            pageIdentity.setPageName(pageName);
            pageIdentity.setSpm(spm);
            currentPage = pageIdentity;

            UtStatReporter.onPageShow(pageIdentity, false);

            StatAgent.trackPageEvent(pageIdentity, params);

            // comName is treated as the page URL and parsed as a Uri.
            if (!TextUtils.isEmpty(comName)) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(pageIdentity, Uri.parse(comName));
            }
        } else if ("updateNextProp".equals(type)) {
            StatAgent.trackMapEvent(params);
        }
    }

    public void exitPage() {
        if (!pageEntered) {
            return;
        }

        pageEntered = false;
        // currentPage is read before it is cleared, so the hide event names the page that was
        // entered.
        StatAgent.onPageHide(currentPage);
        currentPage = null;

    }

    /**
     * TextUtils.equals treats two nulls as equal but "" and null as different. So if enter had
     * null params, the stored spm is "" and a null spm here does not match.
     */
    public void updatePageProps(String pageName, String spm, Map<String, String> params) {
        // page name 与 spm 都与当前页面相同时才追加属性
        if (currentPage != null && TextUtils.equals(currentPage.getPageName(), pageName) && TextUtils.equals(currentPage.getSpm(), spm)) {
            StatAgent.trackPageEvent(currentPage, params);
        }
    }

}
