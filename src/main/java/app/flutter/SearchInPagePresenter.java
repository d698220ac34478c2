/*
 * Presents the in-page search as a Flutter page. When loading, it asks the view provider for a
 * view built from the page URL. When the view arrives, it binds the view to this presenter and
 * attaches it to the page contract.
 */
package app.flutter;

import homepage.flutter.FlutterViewProvider;
import homepage.flutter.FlutterViewSource;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;

import com.meltabex.homepage.view.flutter.BaseFlutterPresenter;
import com.meltabex.homepage.view.flutter.FlutterPageParams;

import java.util.HashMap;

import account.AccountModelBase;

public class SearchInPagePresenter extends BaseFlutterPresenter {


    /**
     * The account model is accepted but not stored.
     */
    public SearchInPagePresenter(Context context, FlutterPageParams params, FlutterViewSource flutterManager, AccountModelBase accountModel) {
        super(context, params, flutterManager);
    }

    @Override
    public void loadFlutter(Context context) {
        String flutterUrl = params.buildUrl();
        FlutterViewProvider flutterViewProvider = (FlutterViewProvider) flutterManager;
        // The view arrives through this callback, possibly after prerendering, not as a return
        // value.
        flutterViewProvider.obtainFlutterView(context, params, flutterUrl, new ValueCallback<FlutterViewSource.PrerenderResult>() {
            @Override
            public void onReceiveValue(FlutterViewSource.PrerenderResult prerenderResult) {
                // Binding happens before attaching, so the view already has its presenter when the
                // page contract receives it.
                prerenderResult.flutterView.bindPresenter(SearchInPagePresenter.this);

                pageContract.attachFlutterView(prerenderResult.flutterView);
            }
        });
    }

    @Override
    public void onExtraData(HashMap data) {

    }

    @Override
    public void onMetricsChanged(DisplayMetrics metrics) {

        params.getClass();
    }
}
