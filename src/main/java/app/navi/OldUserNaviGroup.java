/*
 * Pairs a title with an ordered list of old-user widgets; addWidget skips null, and getWidgets
 * returns the live list, which the constructor creates empty.
 */
package app.navi;

import com.alrivik.feature.navigation.cms.data.OldUserCmsNaviWidget;

import java.util.ArrayList;
import java.util.List;

public class OldUserNaviGroup {
    String title;
    private List<OldUserCmsNaviWidget> widgets;

    public OldUserNaviGroup() {
        this.widgets = new ArrayList<>();
    }

    public void addWidget(OldUserCmsNaviWidget widget) {
        if (widget == null) {
            return;
        }
        this.widgets.add(widget);
    }

    public List<OldUserCmsNaviWidget> getWidgets() {
        return this.widgets;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
