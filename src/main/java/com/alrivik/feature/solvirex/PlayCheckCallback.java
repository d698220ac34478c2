/*
 * Takes a Boolean result for one pager position. When the result is true and the view at that
 * position is a QkSolviRexSingleCard, that card's title is set to the article's play URL. Then,
 * whether the result is true or false, a ReportPlayDetailAltTask with the article, source and flag
 * is handed to ThreadManager.
 */
package com.alrivik.feature.solvirex;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard;
import com.ucweb.common.util.thread.ThreadManager;

import solvirex.ReportPlayDetailAltTask;

public final class PlayCheckCallback implements ValueCallback {
    public final SolviRexPlayCallback owner;
    public final int index;
    public final QkVideoPlayArticle article;
    public final String source;

    public PlayCheckCallback(SolviRexPlayCallback owner, int index, QkVideoPlayArticle article, String source) {
        this.owner = owner;
        this.index = index;
        this.article = article;
        this.source = source;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Unboxing cast: a null value or a non-Boolean value throws here, before any title change
        // or report.
        boolean isAlter = (Boolean) obj;
        SolviRexPlayCallback solviRexPlayCallback = this.owner;
        boolean alter = isAlter;
        QkVideoPlayArticle qkVideoPlayArticle = this.article;
        if (alter) {
            QkSolviRexContainer qkSolviRexContainer = solviRexPlayCallback.container;
            // The view is looked up by position when the callback runs; a null or non-card view
            // fails instanceof and only the title step is skipped.
            if (QkSolviRexContainer.viewPagerOf(qkSolviRexContainer).findViewByPosition(this.index) instanceof QkSolviRexSingleCard) {
                ((QkSolviRexSingleCard) QkSolviRexContainer.viewPagerOf(qkSolviRexContainer).findViewByPosition(this.index)).setTitle(qkVideoPlayArticle.playInfo.url);
            }
        }
        // Runs for both true and false, so each received value produces one report.
        ThreadManager.execute(new ReportPlayDetailAltTask(qkVideoPlayArticle, this.source, isAlter));
    }
}
