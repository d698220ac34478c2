/*
 * A scene factory whose result params carry the sub tab id inherited from CameraSceneFactory. They
 * also carry the entry that VisualAlbumStat holds when createResultParams runs.
 */
package app.camera.dispatch;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.standard.CameraResultParams;
import com.alrivik.feature.study.main.standard.ImageItem2;

import scene.CameraSceneFactory;

import renneto.RenneToKeys;

/**
 * 为指定子 Tab 创建结果参数，并带上当前入口。
 */
class NorsaNixFactory extends CameraSceneFactory {
    NorsaNixFactory(NorsaNixID norsaNixID) {
        super(norsaNixID);
    }

    @Override
    public CameraResultParams<ImageItem2> createResultParams() {
        CameraResultParams<ImageItem2> params = new CameraResultParams<>(subTabId);
        // Read at call time, so this is null unless VisualAlbumStat.setEntry ran first.
        params.setConfig(RenneToKeys.ENTRY, VisualAlbumStat.getEntry());
        return params;
    }
}
