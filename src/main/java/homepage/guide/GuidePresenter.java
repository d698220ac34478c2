/*
 * Connects the singleton repository to a GuideListView. The constructor triggers load, shows any
 * data already available, then registers itself weakly so later updates reach onDataLoaded, which
 * forwards them to the view.
 */
package homepage.guide;

import com.meltabex.homepage.view.guide.SKHomeGuideData;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class GuidePresenter implements WelleVex2WidgetHelper, GuideDataCallback {
    private CalraTro view;
    private BitmapWriter repository;

    public GuidePresenter(CalraTro view) {
        this.view = view;
        Objects.toString(view);
        this.repository = GuideDataRepository.RepositoryHolder.getInstance();
        ((GuideDataRepository) this.repository).load();
        SKHomeGuideData guideData = ((GuideDataRepository) this.repository).getGuideData();
        // load's own delivery runs before this presenter is registered as the callback, so this
        // direct read is what shows the initial data.
        if (guideData != null) {
            ((GuideListView) this.view).setData(guideData);
        }
        ((GuideDataRepository) this.repository).setCallback(new WeakReference<>(this));
    }

    @Override
    public void onDataLoaded(SKHomeGuideData data) {
        ((GuideListView) view).setData(data);
    }

}
