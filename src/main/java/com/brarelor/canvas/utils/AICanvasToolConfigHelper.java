/*
 * Supplies the configuration entries for the canvas editing tools: string keys for the tools and
 * the three resolution levels, a static builder for the list of expand or crop sizes, and a
 * per-instance map of default tool configs. initToolConfig fills that map with the expand, eraser,
 * pen, wand and resize entries plus the 2x, 3x and 4x resolution entries, and hands back the map
 * itself rather than a copy. getConfig reads the same map, so it returns stored entries only after
 * initToolConfig has run and builds a throwaway config otherwise.
 */
package com.brarelor.canvas.utils;

import com.brarelor.canvas.AICanvasToolConfig;
import com.brarelor.canvas.AIStudioEditType;
import com.brarelor.cms.AEBottomItemData;
import com.brarelor.cms.AEPanelItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AICanvasToolConfigHelper {
    public static final String ERASER = "eraser";

    public static final String PEN = "pen";

    public static final String WAND = "wand";

    public static final String RESIZE = "resize";

    public static final String EXPAND = "expand";

    public static final String DEFAULT_RESIZE_OPTION = "free";

    public static final String DEFAULT_RESIZE = "free";

    public static final String DEFAULT_POINT_EMPTY = "";

    public static final String DEFAULT_POINT_SIZE = "1";

    public static final String DEFAULT_EXPAND_SIZE = "4_3";

    public static final String RESOLUTION_2X = "2x";

    public static final String RESOLUTION_3X = "3x";

    public static final String RESOLUTION_4X =  "4x";

    /**
     * Keyed by the tool and resolution constants above and written only by initToolConfig and
     * initResolutionItemToolConfig. It is shared with whoever holds the map that initToolConfig
     * returns, so changes made through either side are seen by getConfig.
     */
    private HashMap<String,AICanvasToolConfig> mCanvasToolConfigList=new HashMap<>();

    /**
     * Fills in and adds the caller's config as the "free" entry, then adds a new "origin" entry.
     * The passed object must be fresh, because it is changed and then stored. Neither entry sets a
     * tool config value, unlike the ratio entries.
     */
    private static void addCutSize(AICanvasToolConfig config, List<AICanvasToolConfig> list) {
        config.setToolId(DEFAULT_RESIZE);
        config.setToolIcon("brarelor_canvas_size_cut.png");
        config.setToolName("自由");
        list.add(config);


        config = new AICanvasToolConfig();
        config.setToolId("origin");
        config.setToolIcon("brarelor_canvas_size_pic.png");
        config.setToolName("原始");
        list.add(config);
    }

    /**
     * Remote sizes win: when item carries a non-empty sizeList, one entry is built per element and
     * only those are returned. Otherwise the built-in list is returned. With canCut it holds seven
     * entries (free, origin, 1:1, 4:3, 3:4, 9:16, 16:9); without it, only the five ratios.
     */
    public static List<AICanvasToolConfig> getExpandOrCutItemtList( boolean canCut,  AEBottomItemData item) {
        List<AICanvasToolConfig> list = new ArrayList<>();

        if (item != null && item.sizeList != null && !item.sizeList.isEmpty()) {
            for(AEPanelItemData data : item.sizeList) {
                AICanvasToolConfig config = new AICanvasToolConfig();
                config.setToolIcon(data.pic);
                config.setToolName(data.title);
                config.setToolConfig(data.id);
                config.setRemote(true);
                config.setToolExtra(data.getExtra());
                // Copying the id from the tool config keeps both equal to the remote data.id.
                config.setToolId(config.getToolConfig());
                list.add(config);
            }

            if (!list.isEmpty())
                return list;
        }

        // Created before the check so addCutSize has an object to fill; when canCut is false it is
        // simply replaced by the next assignment.
        AICanvasToolConfig config = new AICanvasToolConfig();
        if (canCut) {
            addCutSize(config, list);
        }

        config = new AICanvasToolConfig();
        config.setToolIcon("brarelor_canvas_size_1_1.png");
        config.setToolName("1:1");
        config.setToolConfig("1_1");
        config.setToolId(config.getToolConfig());
        // Each extra label keeps the height at 1440 and scales the width by the ratio, e.g. 16:9
        // gives 1440 × 16 / 9 = 2560.
        config.setToolExtra("1440 × 1440");
        list.add(config);

        config = new AICanvasToolConfig();
        config.setToolIcon("brarelor_canvas_size_4_3.png");
        config.setToolName("4:3");
        config.setToolConfig("4_3");
        config.setToolExtra("1920 × 1440");
        config.setToolId(config.getToolConfig());
        list.add(config);

        config = new AICanvasToolConfig();
        config.setToolIcon("brarelor_canvas_size_3_4.png");
        config.setToolName("3:4");
        config.setToolConfig("3_4");
        config.setToolExtra("1080 × 1440");
        config.setToolId(config.getToolConfig());
        list.add(config);

        config = new AICanvasToolConfig();
        config.setToolIcon("brarelor_canvas_size_9_16.png");
        config.setToolName("9:16");
        config.setToolConfig("9_16");
        config.setToolExtra("810 × 1440");
        config.setToolId(config.getToolConfig());
        list.add(config);

        config = new AICanvasToolConfig();
        config.setToolIcon("brarelor_canvas_size_16_9.png");
        config.setToolName("16:9");
        config.setToolConfig("16_9");
        config.setToolExtra("2560 × 1440");
        config.setToolId(config.getToolConfig());
        list.add(config);

        return list;
    }

    private void initResolutionItemToolConfig(){
        AICanvasToolConfig config = new AICanvasToolConfig(null,"高清","brarelor_canvas_tool_definition_h.png", RESOLUTION_2X,"");
        mCanvasToolConfigList.put(RESOLUTION_2X,config);
        config = new AICanvasToolConfig(null,"超清","brarelor_canvas_tool_definition_s.png",RESOLUTION_3X,"");
        mCanvasToolConfigList.put(RESOLUTION_3X,config);
        config = new AICanvasToolConfig(null,"极清","brarelor_canvas_tool_definition_e.png",RESOLUTION_4X,"");
        mCanvasToolConfigList.put(RESOLUTION_4X,config);
    }

    /**
     * An unknown key, including null, yields a new config built from the key alone, with empty
     * strings elsewhere. It is not stored, so each such call returns a distinct object and changes
     * made to it are lost.
     */
    public AICanvasToolConfig getConfig(String key){
        if(mCanvasToolConfigList.containsKey(key)){
            return mCanvasToolConfigList.get(key);
        }else {
            return new AICanvasToolConfig(null,key,"",key,"");
        }
    }

    /**
     * Each call replaces every entry with a fresh object, discarding any changes made to the
     * previous ones, and returns the live map.
     */
    public HashMap<String,AICanvasToolConfig> initToolConfig(HashMap<AIStudioEditType,AEBottomItemData> hashMap){
        // The expand default "4_3" matches the tool config value of the built-in 4:3 size entry.
        AICanvasToolConfig config = new AICanvasToolConfig(null,EXPAND,"",EXPAND,DEFAULT_EXPAND_SIZE);
        mCanvasToolConfigList.put(EXPAND,config);

        config = new AICanvasToolConfig(null,ERASER,"brarelor_canvas_tool_magic.png",ERASER,DEFAULT_POINT_SIZE);
        mCanvasToolConfigList.put(ERASER,config);

        config = new AICanvasToolConfig(null,PEN,"brarelor_canvas_tool_smear.png",PEN,DEFAULT_POINT_SIZE);
        mCanvasToolConfigList.put(PEN,config);

        config = new AICanvasToolConfig(null,WAND,"brarelor_canvas_tool_eraes.png",WAND,DEFAULT_POINT_EMPTY);
        mCanvasToolConfigList.put(WAND,config);

        config = new AICanvasToolConfig(null,RESIZE,"",RESIZE,DEFAULT_RESIZE);
        mCanvasToolConfigList.put(RESIZE,config);

        initResolutionItemToolConfig();

        return mCanvasToolConfigList;
    }
}
