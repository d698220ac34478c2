/*
 * Handles the Flutter container's result callback by ignoring the returned map and calling
 * onTrigger on the presenter it was created with.
 */
package flutter;

import com.bririlin.flutter.NewFlutterImp;

import java.util.Map;

public final class FlutterContainerCallback implements NewFlutterImp.ResultCallback {

    // 该类实现了 NewFlutterImp.ResultCallback 接口。
    // 该类还包含一个 ZenvaDexListPresenter 类型的成员变量 presenter。
    public final ZenvaDexListPresenter presenter;

    public FlutterContainerCallback(ZenvaDexListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(Map map) {
        presenter.onTrigger();
    }
}
