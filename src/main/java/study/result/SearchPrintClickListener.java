/*
 * Click listener bound to a result web view. Each click sends it a QuestionSearchPrint event
 * through sendEvent2 with type note_print, index 0 and source deep_souti_view.
 */
package study.result;

import android.view.View;

import com.alrivik.feature.study.result.webbg.ResultAndBottomBarWebView;

import java.util.HashMap;

public final class SearchPrintClickListener implements android.view.View.OnClickListener
{

    public SearchPrintClickListener(ResultAndBottomBarWebView resultandbottombarwebview)
    {

        webView = resultandbottombarwebview;
    }

    @Override
    public final void onClick(View view)
    {
        HashMap hashmap = new HashMap();
        hashmap.put("type", "note_print");
        hashmap.put("index", Integer.valueOf(0));
        hashmap.put("source", "deep_souti_view");
        webView.sendEvent2("QuestionSearchPrint", hashmap);
    }

    public final ResultAndBottomBarWebView webView;
}
