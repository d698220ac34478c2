/*
 * FlutterJsApiAdapter subclass that the view registry registers with ServiceLocator when it is
 * created.
 */
package com.alrivik.feature.flutter;

import com.bririlin.flutter.method.jsspi.FlutterJsApiAdapter;

class FlutterJsApiBridge extends FlutterJsApiAdapter {

    FlutterJsApiBridge(FlutterViewRegistry flutterViewRegistry) {
    }
}
