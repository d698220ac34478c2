/*
 * Takes a Boolean result for one pager position. When the result is true and the view at that
 * position is a QkSolviRexSingleCard, that card's title is set to the article's play URL. In every
 * case that gets past the cast, a ReportPlayDetailTask with the article, source and flag is then
 * handed to ThreadManager.
 */
package com.alrivik.feature.solvirex;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.ucweb.common.util.thread.ThreadManager;

import solvirex.ReportPlayDetailTask;

public final class PreloadCheckCallback implements ValueCallback {
    public final SolviRexPlayCallback owner;
    public final int index;
    public final QkVideoPlayArticle article;
    public final String source;

    public PreloadCheckCallback(SolviRexPlayCallback owner, int index, QkVideoPlayArticle article, String source) {
        this.owner = owner;
        this.index = index;
        this.article = article;
        this.source = source;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A null value or a non-Boolean value throws on unboxing, so nothing is reported for it.
        boolean isAlter = (Boolean) obj;
        SolviRexPlayCallback solviRexPlayCallback = this.owner;
        boolean alter = isAlter;
        QkVideoPlayArticle qkVideoPlayArticle = this.article;
        if (alter) {
            QkSolviRexContainer qkSolviRexContainer = solviRexPlayCallback.container;
            // The position is resolved at call time; if no card is there, the title step is
            // skipped but the report below still goes out.
            if (QkSolviRexContainer.viewPagerOf(qkSolviRexContainer).findViewByPosition(this.index) instanceof QkSolviRexSingleCard) {
                ((QkSolviRexSingleCard) QkSolviRexContainer.viewPagerOf(qkSolviRexContainer).findViewByPosition(this.index)).setTitle(qkVideoPlayArticle.playInfo.url);
            }
        }
        // The report is not tied to the flag; false results are reported too.
        ThreadManager.execute(new ReportPlayDetailTask(qkVideoPlayArticle, this.source, isAlter));
    }
}
