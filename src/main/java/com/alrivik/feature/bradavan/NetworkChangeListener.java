/*
 * Reacts to network changes for the picture viewer. When the connection is available, it looks up
 * the model's current page and that page's PicInfo. It asks PicLoader about the thumbnail, and
 * only a false answer makes the page reload its image.
 */
package com.alrivik.feature.bradavan;

import app.network4.NetStateManager;
import app.bradavan.load.PicLoader;

import com.alrivik.feature.bradavan.model.PageVModel;
import com.alrivik.feature.bradavan.model.PicInfo;

// 网络状态变化监听器，网络可用时按需重新加载当前页面的图片
public final class NetworkChangeListener implements NetStateManager.NetStateListener {

    // 图片查看器视图模型
    public final BradaVanVModel viewModel;

    public NetworkChangeListener(BradaVanVModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

    // 方法名: onNetStateChanged
    // 参数: 
    //   hasNetwork - boolean: 是否有网络连接
    //   flag - boolean: 附带的状态标志，此处未使用
    // 方法作用: 网络可用时，若当前图片未被加载器处理则重新加载
    @Override
    public final void onNetStateChanged(boolean hasNetwork, boolean flag) {
        // A lost connection is ignored, so work happens only when the network is available again.
        if (hasNetwork) {
            PageVModel pageVModel = viewModel.getCurrentItem();
            // Either a missing current page or a missing PicInfo stops the check quietly.
            if (pageVModel != null) {
                PicInfo picInfo = pageVModel.getPicInfo();
                if (picInfo != null) {
                    PicLoader loader = PicLoader.Companion;
                    boolean res = loader.loadThumbnail(picInfo);
                    // Only a false result from loadThumbnail reaches loadImage, so a true result
                    // leaves the page untouched.
                    if (!res) {
                        pageVModel.loadImage();
                    }
                }
            }
        }
    }
}
