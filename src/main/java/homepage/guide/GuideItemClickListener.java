/*
 * Handles a tap on one guide item. If the list view has a presenter, it copies the item's image
 * URL, subTab and title into an ImageCacheTask and runs it through ThreadManager.execute. The
 * presenter must be a GuidePresenter, since it is cast to one; with no presenter set the tap does
 * nothing.
 */
package homepage.guide;

import android.view.View;

import com.meltabex.homepage.view.guide.SKGuideDataItem;
import com.ucweb.common.util.thread.ThreadManager;

public final class GuideItemClickListener implements View.OnClickListener {
    public final GuideListView.GuideAdapter adapter;
    public final SKGuideDataItem item;

    public GuideItemClickListener(GuideListView.GuideAdapter guideAdapter, SKGuideDataItem item) {
        this.adapter = guideAdapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        GuideListView listView = this.adapter.getListView();
        if (GuideListView.getPresenter(listView) != null) {
            WelleVex2WidgetHelper presenter = GuideListView.getPresenter(listView);
            SKGuideDataItem item = this.item;
            String imageUrl = item.imageUrl;
            String subTab = item.subTab;
            String title = item.title;
            ((GuidePresenter) presenter).getClass();
            ThreadManager.execute(new ImageCacheTask(imageUrl, subTab, title));
        }
    }
}
