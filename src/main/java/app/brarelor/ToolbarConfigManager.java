/*
 * Provides the editor toolbar's tool list and default tool from the "cms_brarelor_toolbar" CMS
 * entry, with six built-in items as fallback. loadConfig runs once: it stores the first data item
 * and registers this object as listener, so onMultiDataChanged swaps in newer non-empty data.
 * getToolbarItems reorders the CMS sizeList by a comma-separated id order and writes the sorted
 * list back into the config. Later getDefaultIndex and getDefaultItem calls therefore index into
 * that order. getDefaultIndex resolves a tool id, letting the request's tool mode override the CMS
 * defaultId, and getDefaultItem maps that index to an item.
 */
package app.brarelor;

import android.text.TextUtils;

import com.brarelor.cms.AEBottomData;
import com.brarelor.cms.AEBottomItemData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.aitool2.AiToolRequest;
import collectionutil.CollectionUtils;

/**
 * CMS key "cms_brarelor_toolbar"
 */
public class ToolbarConfigManager implements MultiDataConfigListener<AEBottomData> {

    /**
     * Flipped before fetching, so the CMS read and listener registration happen at most once per
     * process, even if the read finds nothing.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Shared mutable config: listener updates replace it, and getToolbarItems overwrites its
     * sizeList.
     */
    private AEBottomData config;

    private ToolbarConfigManager() {
    }

    private static class InstanceHolder {
        static ToolbarConfigManager instance = new ToolbarConfigManager();
    }

    public static ToolbarConfigManager getInstance() {
        return ToolbarConfigManager.InstanceHolder.instance;
    }

    private synchronized void loadConfig() {
        if (!loaded.compareAndSet(false, true)) {
            return;
        }

        CMSData<AEBottomData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_brarelor_toolbar", AEBottomData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            this.config = cmsData.getBizDataList().get(0);
        }

        CMSService.getInstance().addMultiDataConfigListener("cms_brarelor_toolbar", AEBottomData.class, false, this);
    }

    /**
     * 预加载
     */
    public void load() {
        loadConfig();
    }

    public List<AEBottomItemData> getToolbarItems() {
        loadConfig();
        // Any exception while reordering, such as from malformed CMS items, returns the built-in
        // defaults instead of propagating.
        try {
            // 优先使用CMS的配置
            if (config != null && !CollectionUtils.isEmpty(config.sizeList)) {

                loadConfig();
                // 决定使用哪种排序方式
                String orderString;
                // A CMS config without toolbarOrder is still sorted, using the built-in order
                // string below.
                if (this.config != null && !CollectionUtils.isEmpty(this.config.sizeList) && !TextUtils.isEmpty(this.config.toolbarOrder)) {
                    // 有CMS配置且包含有效的 toolbarOrder，直接使用
                    orderString = this.config.toolbarOrder;
                } else {
                    // 无CMS配置或没有 toolbarOrder，使用默认排序
                    orderString = "part_redraw,erase,matting,super_resolution,expand,resize";
                }

                if (!TextUtils.isEmpty(orderString)) {
                    String[] orderArray = orderString.split(",");
                    // 创建一个 Map 方便查找
                    Map<String, AEBottomItemData> itemMap = new HashMap<>();
                    // Items that share an id collapse to the last one, so the result can be
                    // shorter than sizeList.
                    for (AEBottomItemData item : this.config.sizeList) {
                        itemMap.put(item.getId(), item);
                    }

                    // 根据 orderArray 排序
                    ArrayList<AEBottomItemData> sortedList = new ArrayList<>();
                    // Each id is removed once matched, so an id repeated in the order string adds
                    // its item only once, and unknown ids are skipped. Example: order
                    // "erase,part_redraw" over [part_redraw, expand, erase] gives [erase,
                    // part_redraw, expand].
                    for (String id : orderArray) {
                        if (itemMap.containsKey(id)) {
                            sortedList.add(itemMap.get(id));
                            itemMap.remove(id);
                        }
                    }
                    // 添加剩余的项
                    sortedList.addAll(itemMap.values());
                    // Writing back keeps the sorted order until the next CMS update replaces
                    // config.
                    this.config.sizeList = sortedList;
                    return sortedList;
                } else {
                    return this.config.sizeList;
                }
            } else {
                return getDefaultItems();
            }
        } catch (Exception e) {
            return getDefaultItems();
        }
    }

    private AEBottomItemData createItem(String id, String text, String value, String description, String edit, String button) {
        return new AEBottomItemData(id, text, value, description, edit, button);
    }


    /**
     * Built fresh on every call. Its first entry, "part_redraw", is what getDefaultItem returns
     * when CMS data cannot supply an item.
     */
    public List<AEBottomItemData> getDefaultItems() {

        ArrayList<AEBottomItemData> result = new ArrayList<>();
        result.add(createItem("part_redraw", "AI改图", "https://files.example/file/1743600562067_4282874791_8850_re.png", "涂抹画面上你要修改的部分，并提出修改要求", "1", "生成"));
        result.add(createItem("expand", "AI扩图", "https://files.example/file/1743600788843_1451746568_3359_expand3.png", "AI将自动为您补充空白区域", "0", "确认"));
        result.add(createItem("erase", "AI消除", "https://files.example/file/1743600962868_4058120448_2479_remove3.png", "选择消除的区域", "0", "消除"));
        result.add(createItem("super_resolution", "AI变清晰", "https://files.example/file/1743601135144_125443179_7790_hd3.png", "将图像变清晰", "0", "确认"));
        result.add(createItem("matting", "AI抠图", "https://files.example/file/1743601200245_2926492458_3371_cutout3.png", "涂抹画面选择要抠出的区域", "0", "抠图"));
        result.add(createItem("resize", "裁剪_尺寸", "https://files.example/file/1743601232396_4282874791_6112_re.png", "请选择你要裁剪的尺寸", "0", "确认"));
        return result;
    }


    /**
     * 获取默认的工具
     */
    public AEBottomItemData getDefaultItem(AiToolRequest request) {
        loadConfig();
        // Computed before the checks below. When the id is not found it is 0, so a CMS config with
        // a defaultId then returns its first item.
        int defaultIndex = getDefaultIndex(request);

        // 如果有CMS配置且默认ID不为空，则尝试从CMS配置中获取对应项
        if (config != null && !CollectionUtils.isEmpty(config.sizeList) && !TextUtils.isEmpty(config.defaultId)) {

            // 确保索引在有效范围内
            if (defaultIndex >= 0 && defaultIndex < config.sizeList.size()) {
                AEBottomItemData defaultItem = config.sizeList.get(defaultIndex);
                return defaultItem;
            }
        }

        List<AEBottomItemData> defaultItems = getDefaultItems();
        return defaultItems.get(0);
    }


    /**
     * 是否默认的工具是局部重绘
     *
     * @return 是否
     */
    public boolean isPartRedrawDefault() {
        loadConfig();
        // 如果有CMS配置且默认ID不为空，则判断默认ID是否为 "part_redraw"
        if (config != null && !TextUtils.isEmpty(config.defaultId)) {
            return "part_redraw".equals(config.defaultId);
        }
        return false;
    }


    /**
     * 是否是局部重绘
     *
     * @param id id
     * @return 是否
     */
    public boolean isPartRedraw(String id) {
        loadConfig();
        // id 不为空时判断是否为 "part_redraw"
        if (!TextUtils.isEmpty(id)) {
            return "part_redraw".equals(id);
        }
        return false;
    }

    public int getDefaultIndex(AiToolRequest request) {
        loadConfig();
        // Resolution order: the CMS defaultId is used only when sizeList is non-empty, and the
        // request's tool mode id replaces it whenever present.
        String defaultId = null;
        // CMS 的结论为准
        if (config != null && !CollectionUtils.isEmpty(config.sizeList)) {
            if (!TextUtils.isEmpty(config.defaultId)) {
                defaultId = config.defaultId;
            }
        }
        // 如果有工具识别的就使用工具识别的
        if (request != null && request.getToolMode() != null) {
            defaultId = request.getToolMode().getId();
        }
        // Searches the current sizeList order, which getToolbarItems may have rearranged. Example:
        // sizeList [erase, expand] with defaultId "expand" gives 1, while an unknown id falls
        // through to 0.
        if (config != null && defaultId != null && config.sizeList != null) {
            for (int i = 0; i < config.sizeList.size(); i++) {
                if (config.sizeList.get(i).id.equals(defaultId)) {
                    return i;
                }
            }
        }

        // 默认返回第一个位置
        return 0;
    }

    @Override
    public void onMultiDataChanged(String cmsId, CMSMultiData<AEBottomData> data, boolean isFromCache) {
        // Null or empty updates are ignored, so the previous config stays.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            this.config = data.getBizDataList().get(0);
        }
    }
}
