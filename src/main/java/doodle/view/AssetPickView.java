/*
 * View contract for an asset list: replace or append items, update one item by index, and set the
 * selection, the progress and the active tab.
 */
package doodle.view;

import com.veltatix.editor.common.asset.bean.AssetInfo;

import editor.BaseEditorListener;

import java.util.List;

public interface AssetPickView extends BaseEditorListener {

    void showAssets(List<AssetInfo> assetInfoList);

    void setSelectedIndex(int newIndex);

    void appendAssets(List<AssetInfo> assetInfoList);

    void setProgress(int progress);

    void setTabIndex(int tabIndex);

    void updateAssetAt(AssetInfo assetInfo, int index);
}
