/*
 * Shows a URL in a non-cancelable dialog that holds a WebView above a close button, and exposes a
 * script bridge that reads and writes SettingCache entries. The origin of the starting URL is
 * fixed at construction, and LicenseWebViewClient updates currentPageUrl on every page start. The
 * bridge methods act only while the current page shares that origin, so after navigating elsewhere
 * they return null or do nothing.
 */
package app.privacy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

public class PrivacyWebDialog extends BaseProDialog {

  private WebView webView;
  private TextView closeButton;
  private final String pageOrigin;
  /**
   * Volatile because the bridge methods read it on a WebView background thread while onPageStarted
   * writes it on the UI thread.
   */
  volatile String currentPageUrl;

  public PrivacyWebDialog(Context context, String url) {
    super(context);

    this.pageOrigin = originOf(url);
    this.currentPageUrl = url;

    this.setCancelable(false);
    this.setCanceledOnTouchOutside(false);
    int margin = (int) ResourceUtil.dpToPx(getContext(), 24);
    RelativeLayout relativeLayout = new RelativeLayout(getContext());
    relativeLayout
        .setPadding(0, (int) ResourceUtil.dpToPx(getContext(), 30), 0, 0);
    webView = new WebView(mContext);
    webView.setLongClickable(true);
    webView.setOnLongClickListener(new SuppressLongClickListener(this));
    WebSettings webSettings = webView.getSettings();
    // No caching and no saved passwords; content debugging is enabled only in test or unofficial
    // builds.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setSavePassword(false);
    webSettings.setJavaScriptEnabled(true);
    if (ReleaseConfig.isTestOrUnofficialRelease()) {
      WebView.setWebContentsDebuggingEnabled(true);
    }
    webView.setWebViewClient(new LicenseWebViewClient(this));
    // The dialog itself is the bridge object, so only its @JavascriptInterface methods are
    // reachable from page script.
    webView.addJavascriptInterface(this, "UCBasicFunction");
    webView.loadUrl(url);
    RelativeLayout.LayoutParams
        webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    webParams.rightMargin = margin;
    webParams.leftMargin = margin;
    webParams.topMargin = (int) ResourceUtil.dpToPx(getContext(), 5);
    // Id 1000 ties the layout together: the WebView is placed above the view with that id, which
    // is the close button set up below.
    webParams.addRule(RelativeLayout.ABOVE, 1000);
    relativeLayout.addView(webView, webParams);

    closeButton = new TextView(getContext());
    closeButton.setGravity(Gravity.RIGHT);
    closeButton.getPaint().setFakeBoldText(true);
    closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 14));
    closeButton.setText(ResourceUtil.getString(R.string.license_iknow));
    closeButton.setId(1000);
    closeButton.setOnClickListener(new DismissOnClickListener(this));

    closeButton.setTextColor(ResourceUtil.getColor("default_purpleblue"));

    int padding = (int) ResourceUtil.dpToPx(getContext(), 24);
    closeButton.setPadding(0, (int) ResourceUtil.dpToPx(getContext(), 20), padding, padding);
    RelativeLayout.LayoutParams
        retryParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    retryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    relativeLayout.addView(closeButton, retryParams);

    addNewRow().addView(relativeLayout);
  }

  @JavascriptInterface
  public String getPrivacySetting(String name) {
    if (!isOriginalPage()) {
      return null;
    }
    return SettingCache.getSetting(name);
  }

  @JavascriptInterface
  public void setPrivacySetting(String name, String value) {
    if (!isOriginalPage()) {
      return;
    }
    SettingCache.putSetting(name, value);
  }

  private boolean isOriginalPage() {
    String current = currentPageUrl;
    // A null starting or current URL always fails the check.
    return pageOrigin != null && current != null && TextUtils.equals(pageOrigin, originOf(current));
  }

  private static String originOf(String url) {
    if (url == null) {
      return null;
    }
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    String authority = uri.getAuthority();
    return ((scheme == null ? "" : scheme) + "://" + (authority == null ? "" : authority)).toLowerCase(Locale.ROOT);
  }


}
