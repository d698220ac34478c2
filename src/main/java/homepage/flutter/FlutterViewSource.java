/*
 * Defines the lookup result: a Flutter container plus a flag telling whether it came from the
 * cache or from an already pending creation.
 */
package homepage.flutter;

import flutterview.FlutterContainer;

public interface FlutterViewSource {
    class PrerenderResult {
        public FlutterContainer flutterView;
        public boolean fromPrerender;

        public PrerenderResult(boolean fromPrerender, FlutterContainer flutterView) {
            this.fromPrerender = fromPrerender;
            this.flutterView = flutterView;
        }
    }
}
