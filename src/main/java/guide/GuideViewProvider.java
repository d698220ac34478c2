package guide;

import com.meltabex.homepage.view.main.asset.AssetContentView;

/** The header view of a guide: what the asset list shows as its content view while the guide is up. */
public interface GuideViewProvider<T> extends AssetContentView {
}
