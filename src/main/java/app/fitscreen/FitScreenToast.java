/*
 * Shows the fit-screen success toast either once per host or once per calendar day, chosen by a
 * CMS flag, and only while that host's stored toast count is exactly 2. Per-host counts and
 * last-shown times live in preferences keyed by URL host. An in-memory time adds a 3-second gap
 * between toasts across all hosts. Invalid URLs read as count 0 and time 0, and are never written.
 */
package app.fitscreen;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import cms.PelreTo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FitScreenToast {
    /**
     * Time of the last toast for any host in this process; it starts at 0, so the first gap check
     * passes.
     */
    private long lastToastTime;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static class FitScreenHolder {
        private static final FitScreenToast instance = new FitScreenToast(null);

        static  FitScreenToast get() {
            return instance;
        }
    }

    public static FitScreenToast getInstance() {
        return FitScreenHolder.get();
    }

    private void showSuccessToast(String url) {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.open_fit_screen_success_toast), 0);
        lastToastTime = System.currentTimeMillis();
        if (URLUtil.isValidUrl(url)) {
            String instance = URLUtil.getHost(url);
            PrefsUtil.putLongIn(AppContextHolder.getContext(), "ABBADE32E5D6537E594C5E02B867D216", instance, lastToastTime);
        }
    }

    public int getToastCount(String url) {
        int count = 0;
        if (URLUtil.isValidUrl(url)) {
            String instance = URLUtil.getHost(url);
            count = PrefsUtil.getIntIn(AppContextHolder.getContext(), "A738703A76941D3927E3531D78AA20B4", instance, 0);
        }
        return count;
    }

    public void setToastCount(String url, int i) {
        if (URLUtil.isValidUrl(url)) {
            String instance = URLUtil.getHost(url);
            PrefsUtil.putIntIn(AppContextHolder.getContext(), "A738703A76941D3927E3531D78AA20B4", instance, i);
        }
    }

    public void checkAndShowToast(String url) {
        // Any count other than 2 ends here, so the count must already be 2 before a toast can
        // appear.
        if (getToastCount(url) != 2) {
            return;
        }
        long now = 0;
        if (URLUtil.isValidUrl(url)) {
            String k = URLUtil.getHost(url);
            now = PrefsUtil.getLongIn(AppContextHolder.getContext(), "ABBADE32E5D6537E594C5E02B867D216", k, now);
        }
        String date_show = "";
        try {
            date_show = dateFormat.format(new Date(now));
        } catch (Exception e) {
            // ignore
        }
        long currentTime = System.currentTimeMillis();
        String date_now = "";
        try {
            date_now = dateFormat.format(new Date(currentTime));
        } catch (Exception e) {
            // ignore
        }
        // The flag defaults to false, which selects daily mode; in once-per-host mode, any stored
        // time above 0 blocks the toast from then on.
        if (PelreTo.getBoolean("cms_fit_screen_toast_once_per_host", false)) {
            // 只显示一次
            if (now <= 0) {
                showSuccessToast(url);
            }
        } else {
            // 每天一次
            if (!TextUtils.equals(date_now, date_show) &&
                    currentTime - lastToastTime >= 3000
            ) {
                // Daily mode compares yyyy-MM-dd strings: a host never shown has time 0, whose
                // date differs from today, so it qualifies once 3000 ms have passed since the last
                // toast.
                showSuccessToast(url);
            }
        }
    }

    FitScreenToast(FitScreenPlaceholder token) {
    }
}
