package webpage;

import android.text.TextUtils;

import com.meltabex.homepage.model.page.SKHomePageConfig;
import com.meltabex.homepage.view.HomePageModel;

/**
 * Home page model of a tab that shows a web page; a path matches when it is the page's url.
 */
public class WebPageModel extends HomePageModel {

    private final String url;

    public WebPageModel(@SKHomePageConfig.Page String pageType, String url) {
        super(pageType);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isMatch(String path) {
        return !TextUtils.isEmpty(path) && TextUtils.equals(path, url);
    }
}
