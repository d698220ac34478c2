/*
 * Replaces the web view's long press with a small horizontal menu for editable fields. bindWebView
 * sets a view listener that consumes the raw long click and registers this helper as the wrapper's
 * long-click listener. onLongClick builds the menu from the hit-test result and attaches that
 * result. onMenuItemAction then carries out the chosen item on the bound web view.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import clipboard.ClipboardManager2;
import webwindow.longclick.LongClickMenuItem;
import webwindow.longclick.LongClickMenuListener;
import icons.MenuIcons;

public class WebViewLongClickHelper implements View.OnLongClickListener, LongClickMenuListener {

    private final Context context;

    /**
     * Null until bindWebView; the handlers check it before use.
     */
    private WebViewWrapper webView;

    public WebViewLongClickHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onMenuDismissed() {
        if (webView != null) {
            webView.getClass();
        }
    }

    @Override
    public void onMenuItemAction(LongClickMenuItem item, Object data) {
        // These ids match the items added in onLongClick: 20012 starts text selection, 20111
        // selects all and 20019 pastes. The action runs only when data is a HitTestResult, as
        // onLongClick attaches; any other data does nothing.
        int actionId = item.itemType;
        if (data instanceof WebView.HitTestResult) {
            if (actionId == 20012) {
                if (webView != null) {
                    webView.startTextSelection();
                }
            } else if (actionId == 20111) {
                if (webView != null) {
                    webView.selectAll();
                }
            } else if (actionId == 20019) {
                // The clipboard is read again at click time, so the pasted text can differ from
                // the text present when the menu was built.
                String text = ClipboardManager2.getInstance().getText();
                if (webView != null) {
                    webView.pasteText(text);
                }
            }
        }
    }

    @Override
    public void onMenuCancelled() {
        if (webView != null) {
            webView.getClass();
        }
    }


    /**
     * Needs a non-null wrapper. The plain view listener swallows the raw long click, while the
     * wrapper's long-click listener, set to this helper, decides whether a menu shows.
     */
    public void bindWebView(WebViewWrapper wrapper) {
        webView = wrapper;
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, leaving the press unhandled, when no web view is bound, there is no
        // hit-test result or no menu item applies.
        WebView.HitTestResult result = null;
        if (webView != null) {
            result = webView.getHitTestResult();
            if (result == null) {
                return false;
            }
            IWebView.IHitTestResult hitTestResult = result.innerResult();
            IEnhancedHitTestResult enhancedHitTestResult = null;
            if (hitTestResult instanceof IEnhancedHitTestResult) {
                enhancedHitTestResult = (IEnhancedHitTestResult) hitTestResult;
            }
            LongClickWebMenu menu = new LongClickWebMenu(AppContextHolder.getAppContext());

            // Items are added only for an edit-text hit whose inner result is an enhanced hit-test
            // result; any other hit leaves the menu empty.
            int webViewMenuType = result.getType();
            IEnhancedHitTestResult enhancedHitTestResult1 = null;
            IWebView.IHitTestResult result1 = result.innerResult();
            if (result1 instanceof IEnhancedHitTestResult) {
                enhancedHitTestResult1 = (IEnhancedHitTestResult) result1;
            }

            if (enhancedHitTestResult1 != null) {
                if (webViewMenuType == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    menu.setMenuType(LongClickWebMenu.WebMenuType.HORIZONTAL_LIST);
                    // Select and select-all are offered only when the extra text is non-empty.
                    // Paste is offered only when the clipboard holds text, so an empty field with
                    // an empty clipboard shows no menu.
                    String selectedText = enhancedHitTestResult1.getExtra();
                    if (selectedText != null && selectedText.length() > 0) {
                        menu.addItem(new LongClickMenuItem(
                                ResourceUtil.getString(R.string.context_menu_webview_edit_text_select),
                                20012, MenuIcons.FREE_COPY
                        ));
                        menu.addItem(new LongClickMenuItem(
                                ResourceUtil.getString(R.string.context_menu_free_copy_select_all),
                                20111
                        ));
                    }
                    String clipData = ClipboardManager2.getInstance().getText();
                    if (!TextUtils.isEmpty(clipData)) {
                        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_paste),
                                20019
                        ));
                    }
                }
            }

            // The hit-test result is attached as menu data so onMenuItemAction can check its type.
            if (menu.getItemCount() > 0) {
                menu.setData(result);
                menu.setCallback(this);
                menu.show();
                return true;
            }
        }
        return false;
    }


}
