package com.alrivik.feature.searchpage.data.cloudassociate;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.protobuf.ProtoDataObject;

import org.json.JSONObject;

/**
 * One cloud associate suggestion, as CloudAssociateFetcher builds it from an entry of the
 * response's value list; proto-backed so CloudAssociateResponse can keep it in its items field.
 * itemType is the entry's "type" ("text", "old_sugs", "sgs_query" or a card style name), which the
 * list reads as the style / source tag; styleJson is the card's style object, the template data.
 */
public class CloudAssociateItem extends ProtoDataObject {
    private String title;
    private String url;
    private int type;
    private String sugTitle;
    private String searchUrl;
    private String styleJson;
    private boolean hot;
    private String itemType;
    private JSONObject statInfo;
    private String icon;
    private String sugMode;
    private String recType;
    private String headTitle;
    private String iconExtra;
    private String extraText1;
    private String extraText2;
    private String extraText4;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The word the suggestion matches, compared against history titles. */
    public String getMatchText() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** 1 for old_sugs, 5 for sgs_query, 0 for everything else. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSugTitle() {
        return sugTitle;
    }

    public void setSugTitle(String sugTitle) {
        this.sugTitle = sugTitle;
    }

    /** The follow-up card's lead text, shown before the word (type 5). */
    public String getExtraText3() {
        return sugTitle;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public void setStyleJson(String styleJson) {
        this.styleJson = styleJson;
    }

    /** The card's style object as JSON text, the data its template renders. */
    public String getData() {
        return styleJson;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getStyle() {
        return itemType;
    }

    public String getSourceTag() {
        return itemType;
    }

    public JSONObject getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(JSONObject statInfo) {
        this.statInfo = statInfo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getIconExtra() {
        return iconExtra;
    }

    public String getExtraText1() {
        return extraText1;
    }

    public String getExtraText2() {
        return extraText2;
    }

    public String getExtraText4() {
        return extraText4;
    }

    public void setSugMode(String sugMode) {
        this.sugMode = sugMode;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        title = struct.getString(1, null);
        url = struct.getString(2, null);
        type = struct.getInt(3, 0);
        sugTitle = struct.getString(4, null);
        searchUrl = struct.getString(5, null);
        styleJson = struct.getString(6, null);
        hot = struct.getBoolean(7, false);
        itemType = struct.getString(8, null);
        String stat = struct.getString(9, null);
        try {
            statInfo = stat == null ? null : new JSONObject(stat);
        } catch (Exception e) {
            statInfo = null;
        }
        icon = struct.getString(10, null);
        sugMode = struct.getString(11, null);
        recType = struct.getString(12, null);
        headTitle = struct.getString(13, null);
        iconExtra = struct.getString(14, null);
        extraText1 = struct.getString(15, null);
        extraText2 = struct.getString(16, null);
        extraText4 = struct.getString(17, null);
        return true;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        putString(struct, 1, "title", title);
        putString(struct, 2, "url", url);
        struct.setInt(3, "type", type);
        putString(struct, 4, "sug_title", sugTitle);
        putString(struct, 5, "search_url", searchUrl);
        putString(struct, 6, "style", styleJson);
        struct.setBoolean(7, "hot", hot);
        putString(struct, 8, "item_type", itemType);
        putString(struct, 9, "stat_info", statInfo == null ? null : statInfo.toString());
        putString(struct, 10, "icon", icon);
        putString(struct, 11, "sug_mode", sugMode);
        putString(struct, 12, "rec_type", recType);
        putString(struct, 13, "head_title", headTitle);
        putString(struct, 14, "icon_extra", iconExtra);
        putString(struct, 15, "extra_text1", extraText1);
        putString(struct, 16, "extra_text2", extraText2);
        putString(struct, 17, "extra_text4", extraText4);
        return true;
    }

    private static void putString(DataStruct struct, int id, String name, String value) {
        if (value != null) {
            struct.setString(id, name, value);
        }
    }

    @Override
    protected DataObject2 createQuake(int pri) {
        return new CloudAssociateItem();
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct("CloudAssociateItem", 50);
    }
}
