/*
 * Carries a Flutter page's path and tag, passing both unchanged to FlutterPageParams.
 */
package jalrarel;

import com.meltabex.homepage.view.flutter.FlutterPageParams;

/**
 * 首页flutter资源实体
 */
public class FlutterToolEntry extends FlutterPageParams {


    public FlutterToolEntry(String path, String tag) {
        super(path, tag);
    }



}
