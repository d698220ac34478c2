/*
 * Seeds a DeepLinkCache with built-in shortcut labels mapped to in-app deeplink URLs. Each row of
 * menuLabels lists one or more labels for the action whose URL sits at the same index in menuUrls,
 * and fillDefaultLinks turns every label into its own DeeplinkBean pointing at that shared URL.
 * Seeding happens only when the cache is empty, so stored entries are never duplicated or
 * replaced.
 */
package app.deeplink;

public class ShortcutTable {

    /**
     * Row i pairs with menuUrls[i]; the trailing comments count rows from 1, so comment 6 is index
     * 5. A row with two labels gives both the same link.
     */
    private static String[][] menuLabels = new String[][]{
            {"打开夜间模式"}, //1
            {"关闭夜间模式"}, //2
            {"设置壁纸"},  //3
            {"上一页"},  //4
            {"下一页"},  //5
            {"返回首页", "回到首页"},  //6
            {"打开书签", "我的书签"},  // 7
            {"打开历史", "历史记录"},  // 8
            {"清理缓存"},    //9
            {"打开设置"},    //10
            {"工具箱"}, // 11
            {"新建网页"}, //12
            {"翻译网页"},//13
            {"开启无痕浏览"}, //14
            {"关闭无痕浏览"}, //15
            {"刷新"},//16
            {"添加书签"},//17
            {"打开百度", "百度"},//18
            {"打开微博", "微博"},//19
            {"打开哔哩哔哩", "哔哩哔哩"},//20
    };

    /**
     * Must keep the same length and order as menuLabels; the query parameters of each URL select
     * the module the link opens.
     */
    private static String[] menuUrls = new String[]{
            "http://www.browser-app.example/?qk_biz=setting&qk_module=night_mode&qk_params=%7B%22status%22%3A%22open%22%7D",
            "http://www.browser-app.example/?qk_biz=setting&qk_module=night_mode&qk_params=%7B%22status%22%3A%22close%22%7D",
            "http://www.browser-app.example?qk_biz=setting&qk_module=wallpaper",
            "http://www.browser-app.example?qk_biz=browser&qk_module=prev_page",
            "http://www.browser-app.example?qk_biz=browser&qk_module=next_page",
            "http://www.browser-app.example?qk_biz=browser&qk_module=back_to_home",
            "http://www.browser-app.example?qk_biz=bookmark_history&qk_module=bookmark",
            "http://www.browser-app.example?qk_biz=bookmark_history&qk_module=history",
            "http://www.browser-app.example?qk_biz=setting&qk_module=cache",
            "http://www.browser-app.example?qk_biz=setting&qk_module=setting",
            "http://www.browser-app.example?qk_biz=main_menu&qk_module=tool_box",
            "http://www.browser-app.example?qk_biz=window_manager&qk_module=new_window",
            "http://www.browser-app.example?qk_biz=main_menu&qk_module=translation",
            "http://www.browser-app.example/?qk_biz=main_menu&qk_module=traceless&qk_params=%7B%22action%22%3A%22open%22%7D",
            "http://www.browser-app.example/?qk_biz=main_menu&qk_module=traceless&qk_params=%7B%22action%22%3A%22close%22%7D",
            "http://www.browser-app.example/?qk_biz=browser&qk_module=refresh",
            "http://www.browser-app.example?qk_biz=browser&qk_module=add_bookmark",
            "http://www.browser-app.example/?qk_biz=browser&qk_module=website&qk_params=%7B%22site%22%3A%22https%3A%5C%2F%5C%2Fwww.baidu.com%22%7D",
            "http://www.browser-app.example/?qk_biz=browser&qk_module=website&qk_params=%7B%22site%22%3A%22https%3A%5C%2F%5C%2Fweibo.com%22%7D",
            "http://www.browser-app.example/?qk_biz=browser&qk_module=website&qk_params=%7B%22site%22%3A%22https%3A%5C%2F%5C%2Fwww.bilibili.com%5C%2F%22%7D",
    };



    /**
     * A null cache, or one that already has items, is left unchanged. For an empty cache all 20
     * rows are walked: 14 rows have one label and 6 have two, so 26 beans are added; index 5, for
     * example, yields two beans with different keys and the same URL.
     */
    public static void fillDefaultLinks(DeepLinkCache deepLinkCache) {
        if (null != deepLinkCache && deepLinkCache.getItems().size() == 0) {
            // The bound 20 matches both table lengths, so adding a row means raising it too.
            for (int i = 0; i < 20; i++) {
                for (int j = 0 ; j < menuLabels[i].length ; j++) {
                    DeeplinkBean bean = new DeeplinkBean();
                    bean.setKey(menuLabels[i][j]);
                    bean.setLink(menuUrls[i]);
                    deepLinkCache.getItems().add(bean);
                }


            }
        }
    }
}
