/*
 * Builds a context menu for long presses on a WebView. bindWebView installs a long-click listener
 * that just consumes the event and registers this handler through the wrapper's own
 * setLongClickListener. On a long press, the handler hit-tests the page, refills the shared
 * ContextMenuAdapter and shows the menu only if at least one item was added. The hit result
 * travels as the menu tag, and a click on the paste item writes the current clipboard text into
 * the page.
 */
package app.webview.nightmode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import clipboard.ClipboardManager2;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;

/**
 * 长按WebView时弹出上下文菜单，在可编辑区域且剪贴板非空时提供粘贴项
 */
public class WebViewLongClickHandler implements View.OnLongClickListener, ContextMenuListener {

    /**
     * The context is used both to obtain the adapter and to show the menu.
     */
    private final Context context;
    /**
     * Null until bindWebView is called; every handler checks it before use.
     */
    private WebViewWrapper webViewWrapper;

    public WebViewLongClickHandler(Context context) {
        this.context = context;
    }

    public void bindWebView(final WebViewWrapper webViewWrapper) {
        this.webViewWrapper = webViewWrapper;
        // Consumes the plain view long click, so the view's default handling does not proceed;
        // menu work is done by this class through setLongClickListener.
        this.webViewWrapper.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        this.webViewWrapper.setLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Before binding, a long press is still consumed but shows nothing.
        if (webViewWrapper == null) {
            return true;
        }

        WebView.HitTestResult result = null;
        if (webViewWrapper != null) {
            result = webViewWrapper.getHitTestResult();
        }
        if (result != null) {
            final ContextMenuManager contextMenuManager = ContextMenuManager.getInstance();
            ContextMenuAdapter adapter = contextMenuManager.getOrCreateAdapter(context);
            if (adapter != null) {
                // The adapter comes from a shared manager, so items left from an earlier menu are
                // cleared before new ones are added.
                adapter.clearItems();
                int hitTestResultType = result.getType();
                final IWebView.IHitTestResult curResult = result.innerResult();
                // The paste item requires both an inner result that implements
                // IEnhancedHitTestResult and a hit type of 9; the clipboard must also hold
                // non-empty text.
                final IEnhancedHitTestResult enhancedHitTestResult = curResult instanceof IEnhancedHitTestResult ? (IEnhancedHitTestResult) curResult : null;
                if (enhancedHitTestResult != null && hitTestResultType == 9) {
                    String clipboardText = ClipboardManager2.getInstance().getText();
                    if (!TextUtils.isEmpty(clipboardText)) {
                        // 20019: 粘贴菜单项
                        adapter.addTextItem(ResourceUtil.getString(R.string.context_menu_webview_paste), 20019);
                    }
                }
                // The menu opens only when an item was added; the result is set as the tag so the
                // click handler can check it.
                if (adapter.getCount() > 0) {
                    adapter.setTag(result);
                    contextMenuManager.show(context, this);
                }
            }
        }

        // Every path returns true, so the long press is always consumed.
        return true;
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object tag) {
        // Clicks whose tag is not a HitTestResult are ignored, and only item id 20019 acts.
        if (tag instanceof WebView.HitTestResult) {
            if (item.getItemId() == 20019) {
                // The clipboard is read again at click time, so the text pasted is what it holds
                // then, not when the menu opened.
                String clipboardText = ClipboardManager2.getInstance().getText();
                if (webViewWrapper != null) {
                    webViewWrapper.pasteText(clipboardText);
                }
            }
        }
    }
}
