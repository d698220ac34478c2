package app.obvoro;

import com.alrivik.feature.searchpage.obvoro.ObvoRoBannerAdapter;
import com.alrivik.feature.searchpage.obvoro.QkEvoObvoRoBannerView;
import com.alrivik.feature.searchpage.cms.ObvoRoOperationBannerData;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

/**
 * ObvoRo banner row's {@link ObvoRoBannerAdapter.BannerClickListener}.
 * Opens the clicked operation's deeplink and reports the click.
 */
public final class BannerActionHandler implements ObvoRoBannerAdapter.BannerClickListener {
    /**
     * A null operation does nothing at all. Otherwise the window is opened synchronously before
     * the opened event is posted and the click is reported with the operation title and card id.
     */
    public void onOperationClick(ObvoRoOperationBannerData.OperationData op, int position, String cardId) {
        // Reads a static of the banner view before handling the click.
        int noPosition = QkEvoObvoRoBannerView.NO_POSITION;
        if (op != null) {
            WebWindowParams params = new WebWindowParams();
            // The deeplink goes into the window params' channel field.
            params.channel = op.deeplink;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);

            EventDispatcher.getInstance().postMessage(MessageIds.AI_WRITE_BANNER_OPENED);

            SearchStatReporter.reportCardClick(op.title, cardId);
        }
    }
}
