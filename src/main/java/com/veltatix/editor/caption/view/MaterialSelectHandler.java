/*
 * Adapter tap callback that passes the asset and position to
 * CaptionMaterialFragment.selectMaterial for its fragment.
 */
package com.veltatix.editor.caption.view;

import com.veltatix.editor.common.asset.bean.AssetInfo;

public final class MaterialSelectHandler
        implements CaptionMaterialFragment.MaterialSelectListener
{
    public final CaptionMaterialFragment fragment;

    public MaterialSelectHandler(CaptionMaterialFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(AssetInfo asset, int position)
    {
        CaptionMaterialFragment.selectMaterial(fragment, asset, position);
    }

}
