/*
 * Builds the bottom panel of the selfie crop screen as one row of three equal-width items, in the
 * order auto border, all scope and mirror, and forwards their clicks to a SelfieCropPanelListener
 * callback. The selection setters rebuild an item's icon and text color in place. The auto-border
 * and all-scope items get their title and icon only from those setters, so each setter has to run
 * once after initContent creates the items, or the items stay blank. Clicks reach no one unless
 * the callback set on the panel implements SelfieCropPanelListener.
 */
package com.alrivik.feature.study.main.certificate.crop;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.HorizontalAverageLayout;
import com.alrivik.feature.study.edit.view.Level3BottomPanel;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SelfieCropBottomPanel extends Level3BottomPanel {
    private HorizontalAverageLayout itemLayout;
    private EditToolBar.ItemView allScopeItem;
    private EditToolBar.ItemView mirrorItem;
    private EditToolBar.ItemView autoBorderItem;

    public SelfieCropBottomPanel(Context context) {
        super(context);
        setTitle(ResourceUtil.getString(R.string.sk_asset_crop));
    }

    @Override
    public void initContent() {
        final int itemWidth = DimenUtil.dpToPxI(48);
        itemLayout = new HorizontalAverageLayout(getContext(), itemWidth);

        autoBorderItem = new EditToolBar.ItemView(getContext());
        autoBorderItem.setOnClickListener(this);
        itemLayout.addItem(autoBorderItem);

        allScopeItem = new EditToolBar.ItemView(getContext());
        allScopeItem.setOnClickListener(this);
        itemLayout.addItem(allScopeItem);

        mirrorItem = new EditToolBar.ItemView(getContext());
        mirrorItem.setOnClickListener(this);
        mirrorItem.setTitleAndIcon(ResourceUtil.getString(R.string.sk_mirror), ResourceUtil.getDrawable(R.drawable.selfie_crop_mirror_icon));
        itemLayout.addItem(mirrorItem);

        // The row has a fixed height of 92dp and spans the full width of the content container.
        final int height = DimenUtil.dpToPxI(92);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        contentContainer.addView(itemLayout, llp);
    }

    public void setAllScopeSelected(boolean selected) {
        allScopeItem.setTitleAndIcon(
                ResourceUtil.getString(R.string.sk_crop_all_scope),
                ResourceUtil.getDrawable(selected ? R.drawable.all_scope_border_selected : R.drawable.all_scope_border));
        // A selected item uses the same blue as the crop border in the mask view, and an
        // unselected item uses translucent black text.
        allScopeItem.setTextColor(selected ? 0xff0d53ff : 0xdd000000);
    }

    public void setAutoBorderSelected(boolean selected) {
        autoBorderItem.setTitleAndIcon(
                ResourceUtil.getString(R.string.sk_crop_auto_border),
                ResourceUtil.getDrawable(selected ? R.drawable.auto_detect_border_selected : R.drawable.auto_detect_border));
        autoBorderItem.setTextColor(selected ? 0xff0d53ff : 0xdd000000);
    }

    public void setMirrorSelected(boolean selected) {
        Drawable icon = ResourceUtil.getDrawable(R.drawable.selfie_crop_mirror_icon);
        // The mirror icon has no separate selected drawable, so it is tinted instead; SRC_ATOP
        // recolors only its opaque pixels, and clearing the filter restores the plain icon.
        if (selected) {
            icon.setColorFilter(0xff0d53ff, PorterDuff.Mode.SRC_ATOP);
        } else {
            icon.clearColorFilter();
        }
        mirrorItem.setTitleAndIcon(ResourceUtil.getString(R.string.sk_mirror), icon);
        mirrorItem.setTextColor(selected ? 0xff0d53ff : 0xdd000000);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first. The three items are then matched by
        // identity, so any other view is ignored.
        super.onClick(view);
        if (!(callback instanceof SelfieCropPanelListener)) {
            return;
        }
        if (view == allScopeItem) {
            ((SelfieCropPanelListener) callback).onAllScopeClick();
        } else if (view == autoBorderItem) {
            ((SelfieCropPanelListener) callback).onAutoBorderClick();
        } else if (view == mirrorItem) {
            ((SelfieCropPanelListener) callback).onMirrorClick();
        }
    }

    /**
     * The owner sets this callback on the panel to receive clicks on the three items; it also has
     * to satisfy BottomPanelCallback for the base panel.
     */
    public interface SelfieCropPanelListener extends BottomPanelCallback {
        void onAllScopeClick();

        void onAutoBorderClick();

        void onMirrorClick();
    }
}
