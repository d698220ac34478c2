/*
 * Click listener whose onClick does nothing beyond reading a static field of the title bar.
 */
package app.searchtitle;

import android.view.View;

import com.alrivik.feature.searchpage.title.SearchPageTitleBar;

/**
 * 点击占位监听器，不执行额外动作。
 */
public final class TitleBarNoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // 仅读取标题栏的静态字段。
        int initState = SearchPageTitleBar.INIT_STATE;
    }
}
