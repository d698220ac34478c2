/*
 * Holds one navigation guidance group: title, key, type, icon name, icon URL and name strings set
 * through plain setters, plus an ordered list of guidance widgets filled through addWidget.
 */
package app.navi;

import com.alrivik.feature.navigation.cms.data.CmsNaviGuidanceWidget;

import java.util.ArrayList;
import java.util.List;

public class NaviGuidanceGroup {
    String title;
    String key;
    String type;
    String iconName;
    String iconUrl;
    String name;
    /**
     * Created empty in the constructor and never reassigned, so getWidgets never returns null.
     */
    private final List<CmsNaviGuidanceWidget> widgets;

    public NaviGuidanceGroup() {
        this.widgets = new ArrayList<>();
    }

    /**
     * Drops null silently, so widgets added here never include null; call order is kept.
     */
    public void addWidget(CmsNaviGuidanceWidget widget) {
        if (widget == null) {
            return;
        }
        this.widgets.add(widget);
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getIconName() {
        return this.iconName;
    }

    /**
     * Returns the live list, not a copy; items added through it skip the null check in addWidget.
     */
    public List<CmsNaviGuidanceWidget> getWidgets() {
        return this.widgets;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getKey() {
        return this.key;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
