/*
 * Lays out the more-menu entries as a grid of item views. MoreMenuConfig values are first filtered
 * for the current app, then placed row by row with at most mMaxColumn items per row. Each item's
 * view id is a string resource id, and a click reports that id to OnMenuClickListener. The
 * favorites item and, asynchronously, the collect item swap their data and id to match the current
 * state, so a click reports whichever id the item holds at that moment.
 */
package com.alrivik.feature.velreria.moremenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.gridlayout.widget.GridLayout;

import clipboard.ClipboardManager2;

import com.bririlin.browser.R;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView.ItemData;
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView;
import com.alrivik.feature.setting.view.widget.SelectItemView;
import com.alrivik.feature.velreria.H5VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.velreria.fav.VelreRiaFavHelper;
import com.alrivik.feature.velreria.service.VelreRiaCollectManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

public class MoreMenuView extends GridLayout {
    /**
     * A 20dp gap, applied only above rows after the first.
     */
    private static final int DEFAULT_TOP_MARGIN;

    /**
     * Collects each created item view in grid order; 6 is only the starting capacity.
     */
    private final List<SelectItemView> mViewList = new ArrayList<>(6);
    private int mMaxColumn = 4;
    private int mItemGap = 33;

    private VelreRiaInfo mVelreRiaInfo;
    private OnMenuClickListener mOnMenuClickListener;

    static {
        int initState = ResourceUtil.sInitState;
        DEFAULT_TOP_MARGIN = DimenUtil.dpToPxI(20.0F);
    }

    /**
     * The info and listener are stored before init because filterMenu and createItemView read
     * them.
     */
    MoreMenuView(Context context, VelreRiaInfo velreRiaInfo, OnMenuClickListener onMenuClickListener) {
        super(context);
        mVelreRiaInfo = velreRiaInfo;
        mOnMenuClickListener = onMenuClickListener;
        init(context);
    }

    /**
     * An item must pass every check in turn. The AI app center keeps only share, feedback and
     * add-to-navigation; an empty appId drops favorites; and MoreMenuConfig switches per appId can
     * drop share or the programs center.
     */
    private List<MoreMenuConfig.MenuType> filterMenu(List<MoreMenuConfig.MenuType> list) {
        boolean isAiCenter = H5VelreRiaHelper.isAIAppCenter(mVelreRiaInfo.appId);
        List<MoreMenuConfig.MenuType> result = new ArrayList<>();
        for (MoreMenuConfig.MenuType menuType : list) {
            // AI 导航小程序只出现3个按钮
            if (isAiCenter) {
                if (menuType.getDescId() != R.string.velreria_more_menu_share
                        && menuType.getDescId() != R.string.velreria_more_menu_feedback
                        && menuType.getDescId() != R.string.velreria_more_menu_add_to_navi) {
                    // 过滤
                    continue;
                }
            }

            // 没有appId时不显示收藏
            if (TextUtils.isEmpty(mVelreRiaInfo.appId) && menuType.getDescId() == R.string.velreria_more_menu_favorites) {
                continue;
            }

            // 分享
            if (MoreMenuConfig.disableShowShareBtn(mVelreRiaInfo.appId)
                    && menuType.getDescId() == R.string.velreria_more_menu_share) {
                continue;
            }

            // 工具中心
            if (MoreMenuConfig.disableProgramCenterBtn(mVelreRiaInfo.appId)
                    && menuType.getDescId() == R.string.velreria_more_menu_programs_center) {
                continue;
            }

            result.add(menuType);
        }
        return result;
    }

    private void init(Context context) {
        int columnCount = mMaxColumn;
        setColumnCount(columnCount);
        List<MoreMenuConfig.MenuType> data = filterMenu(MoreMenuConfig.getValues());

        int count = data.size();

        // For example, 6 items in 4 columns gives ceil(1.5) = 2 rows; the inner loop stops at
        // index 6, so row 0 gets 4 items and row 1 gets 2. No items gives 0 rows and an empty
        // grid.
        int rowCount = (int) Math.ceil(count * 1.f / columnCount);
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount && (row * columnCount + column) < count; column++) {
                int index = row * columnCount + column;
                MoreMenuConfig.MenuType item = data.get(index);
                SelectItemView selectItemView = createItemView(context, item);
                mViewList.add(selectItemView);

                // A weight of 1 on both specs makes the cells share the grid's space evenly.
                Spec rowSpec = GridLayout.spec(row, 1.f);
                Spec columnSpec = GridLayout.spec(column, 1.f);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                if (row > 0) {
                    params.topMargin = DEFAULT_TOP_MARGIN;
                }
                addView(selectItemView.getView(), params);
            }
        }
    }

    /**
     * Builds one item from its config entry and wires click, state swaps and long press onto it.
     */
    SelectItemView createItemView(Context context, MoreMenuConfig.MenuType item) {
        ItemData itemData = new ItemData(item.getDescId(), item.getDrawableName(), item.getDesc());
        UI4SmallSelectItemView selectItemView = new UI4SmallSelectItemView(context);

        // 将收藏文案根据收藏状态进行显示
        if (item.getDescId() == R.string.velreria_more_menu_favorites) {
            if (VelreRiaFavHelper.hasFav(mVelreRiaInfo)) {
                itemData = new ItemData(R.string.velreria_more_menu_cancel_favorites,
                        "collected.svg", ResourceUtil.getString(R.string.velreria_more_menu_cancel_favorites));
            }
        }
        selectItemView.setId(itemData.getId());
        selectItemView.setData(itemData);
        // The id is read from the view at click time, so a later setId from the collect check
        // changes what the listener receives.
        selectItemView.setOnClickListener(v -> mOnMenuClickListener.onClick(v.getId()));

        // 已收藏时切换为移除收藏
        if (item.getDescId() == R.string.velreria_more_menu_add_to_collect) {
            // If the check fails or the app is not collected, the item stays as "add to collect";
            // otherwise its data and id switch to "remove from collect".
            VelreRiaCollectManager.getInstance().isCollect(mVelreRiaInfo.appId, (success, data) -> {
                if (!success || !data.getBoolean("isCollect")) {
                    return;
                }
                ItemData removeData = new ItemData(R.string.velreria_more_menu_remove_from_collect,
                        "velreria_collected.svg", ResourceUtil.getString(R.string.velreria_more_menu_remove_from_collect));
                selectItemView.setData(removeData);
                selectItemView.setId(removeData.getId());
            });
        }

        // 长按分享复制链接
        if (item.getDescId() == R.string.velreria_more_menu_share) {
            // A long press copies a link built from appId and page and shows a toast; returning
            // true consumes the long press, so no click follows.
            selectItemView.setOnLongClickListener(v -> {
                String url = VelreRiaHelper.buildVelreRiaQKLink(mVelreRiaInfo.appId, mVelreRiaInfo.getPage(), null);
                ClipboardManager2.getInstance().setText(url);
                Toast.makeText(getContext(), R.string.velreria_url_copy_tips, Toast.LENGTH_SHORT).show();
                return true;
            });
        }
        return selectItemView;
    }

    /**
     * Returns the grid itself, so callers can treat it like the item views' getView().
     */
    View getView() {
        return this;
    }

    /**
     * Receives the clicked item's view id, which is a string resource id such as
     * R.string.velreria_more_menu_share.
     */
    interface OnMenuClickListener {
        void onClick(int id);
    }
}
