/*
 * Holds one navigation widget group: title, key, type, icon name, icon URL and name strings with
 * getters and setters, plus an ordered list of widgets added one at a time.
 */
package app.navi;

import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;

import java.util.ArrayList;
import java.util.List;

public class NaviWidgetGroup {


        String title;
        String key;
        String type;

        String iconName;
        String iconUrl;
        String name;

        /**
         * Starts empty when the object is created; nothing here reassigns it, so getWidgets
         * returns a list, not null.
         */
        private List<CmsNaviWidget> widgets = new ArrayList<>();

        /**
         * Ignores null, so only non-null widgets enter through this method, in call order.
         */
        public void addWidget(CmsNaviWidget widget) {
            if (widget == null) {
                return;
            }
            widgets.add(widget);
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getIconName() {
            return iconName;
        }

        /**
         * Hands out the live list; callers that add to it directly bypass the null check.
         */
        public List<CmsNaviWidget> getWidgets() {
            return widgets;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getKey() {
            return key;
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
