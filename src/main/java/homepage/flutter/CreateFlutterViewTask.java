/*
 * Holds the arguments for creating one Flutter view. When CallbackToFutureAdapter.getFuture calls
 * attachCompleter, it passes them with the completer to FlutterViewProvider.loadFlutterView, which
 * completes the future later from its view-creation callback.
 */
package homepage.flutter;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.meltabex.homepage.view.flutter.FlutterPageParams;

public final class CreateFlutterViewTask implements CallbackToFutureAdapter.Resolver {
    public final FlutterViewProvider provider;
    public final FlutterPageParams params;
    public final String url;
    public final boolean isPrerender;
    public final String bizParam;
    public final String paramsJson;
    public final long startTime;

    public CreateFlutterViewTask(FlutterViewProvider provider, FlutterPageParams params, String url, boolean isPrerender, String bizParam, String paramsJson, long startTime) {
        this.provider = provider;
        this.params = params;
        this.url = url;
        this.isPrerender = isPrerender;
        this.bizParam = bizParam;
        this.paramsJson = paramsJson;
        this.startTime = startTime;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The adapter uses the returned object only as a debug tag, so returning null is fine. The
        // future stays pending until onFlutterViewCreated sets a value or an exception on the
        // completer.
        return FlutterViewProvider.loadFlutterView(this.provider, this.params, this.url, this.isPrerender, this.bizParam, this.paramsJson, this.startTime, completer);
    }
}
