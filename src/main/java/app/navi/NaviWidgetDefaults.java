/*
 * Builds a fixed list of five built-in navigation widget entries once, at class load, and hands
 * that same list to every caller of getDefaultWidgets. Each entry gets a title, business id, type,
 * icon file, color-filter flag and source, and is marked as not deletable. Each also gets a
 * back-icon key derived from its title and URL. The last entry is flagged as a folder.
 */
package app.navi;

import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;

public class NaviWidgetDefaults {

    /**
     * Shared by all callers; the list order is the insertion order in the static block below.
     */
    private static final ArrayList<WidgetInfo> defaultWidgets = new ArrayList<>();

    static {
        // Only this first entry sets a bundle name and turns on both prefetch flags.
        WidgetInfo gaoKaoWidget = new WidgetInfo();
        gaoKaoWidget.setTitle("夸克高考");
        gaoKaoWidget.setBizId("ai_gaokao");
        gaoKaoWidget.setType(6);
        gaoKaoWidget.setCanBeDeleted(false);
        gaoKaoWidget.setIconName("ai_tool_gaokao_hardcode.png");
        gaoKaoWidget.setUseColorFilter(true);
        gaoKaoWidget.setSource(0);
        gaoKaoWidget.setUrl("https://pages.example/apps/qkgaokao/routes/H9MxhdoSF?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkpst&webCompass=true&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_EXIT_ANI%401%7COPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ANIGHT_MODE_MASK%400&resource_accel=PN%3A%5Bgaokaochannelpars%5D%7CBW%3A2&entry=home_more");
        // The key is built from title and URL, so both setters must run before this line; setting
        // either later would leave a key built from the older values.
        gaoKaoWidget.setBackIconName(NavigationIconManager.buildIconKey(gaoKaoWidget.getTitle(), gaoKaoWidget.getUrl()));
        gaoKaoWidget.setBundleName("gaokaochannelpars");
        gaoKaoWidget.setEnablePrefetch(true);
        gaoKaoWidget.setEnableDeepPrefetch(true);
        defaultWidgets.add(gaoKaoWidget);

        WidgetInfo gaituWidget = new WidgetInfo();
        gaituWidget.setTitle("AI 改图");
        gaituWidget.setBizId("ai_gaitu");
        gaituWidget.setType(6);
        gaituWidget.setCanBeDeleted(false);
        gaituWidget.setIconName("ai_tool_gaitu_hardcode.png");
        gaituWidget.setUseColorFilter(true);
        gaituWidget.setSource(0);
        gaituWidget.setUrl("http://www.portal.example?qk_module=creator&qk_biz=ai_studio&qk_params=%7B%22enter_from%22%3A%22quark_homepage_nav_bar%22%20%20%7D");
        gaituWidget.setBackIconName(NavigationIconManager.buildIconKey(gaituWidget.getTitle(), gaituWidget.getUrl()));
        defaultWidgets.add(gaituWidget);

        // No URL is set for this entry, so buildIconKey gets whatever getUrl returns by default;
        // its source is 1, while every other entry uses 0.
        WidgetInfo nonGaoKaoWriteWidget = new WidgetInfo();
        nonGaoKaoWriteWidget.setTitle("AI写作");
        nonGaoKaoWriteWidget.setBizId("ai_write");
        nonGaoKaoWriteWidget.setType(6);
        nonGaoKaoWriteWidget.setCanBeDeleted(false);
        nonGaoKaoWriteWidget.setIconName("ai_tool_write_hardcode.png");
        nonGaoKaoWriteWidget.setUseColorFilter(true);
        nonGaoKaoWriteWidget.setSource(1);
        nonGaoKaoWriteWidget.setBackIconName(NavigationIconManager.buildIconKey(nonGaoKaoWriteWidget.getTitle(), nonGaoKaoWriteWidget.getUrl()));
        defaultWidgets.add(nonGaoKaoWriteWidget);

        WidgetInfo nonGaoKaoSearchWidget = new WidgetInfo();
        nonGaoKaoSearchWidget.setTitle("解题大师");
        // Here the URL is set before the business id, which still puts it ahead of the back-icon
        // key that depends on it.
        nonGaoKaoSearchWidget.setUrl("http://www.portal.example?qk_biz=native_camera&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Ftools.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dquarkhome_deepthink%26subtab%3Dquestion-search%26trytab%3Dquestion-search%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26deep_think_mode%3D1%22%7D");
        nonGaoKaoSearchWidget.setBizId("ai_jieti");
        nonGaoKaoSearchWidget.setType(6);
        nonGaoKaoSearchWidget.setCanBeDeleted(false);
        nonGaoKaoSearchWidget.setIconName("ai_tool_jieti_search_hardcode.png");
        nonGaoKaoSearchWidget.setUseColorFilter(true);
        nonGaoKaoSearchWidget.setSource(0);
        nonGaoKaoSearchWidget.setBackIconName(NavigationIconManager.buildIconKey(nonGaoKaoSearchWidget.getTitle(), nonGaoKaoSearchWidget.getUrl()));
        defaultWidgets.add(nonGaoKaoSearchWidget);

        WidgetInfo moreWidget = new WidgetInfo();
        moreWidget.setTitle("更多");
        moreWidget.setBizId("ai_more");
        // Only entry marked as a folder; it also has no URL.
        moreWidget.setFolder(true);
        moreWidget.setType(6);
        moreWidget.setCanBeDeleted(false);
        moreWidget.setIconName("ai_tool_more_hardcode.png");
        moreWidget.setUseColorFilter(true);
        moreWidget.setSource(0);
        moreWidget.setBackIconName(NavigationIconManager.buildIconKey(moreWidget.getTitle(), moreWidget.getUrl()));
        defaultWidgets.add(moreWidget);
    }

    /**
     * Returns the shared static list itself, so any change a caller makes is seen by every later
     * caller.
     */
    public static ArrayList<WidgetInfo> getDefaultWidgets() {
        return defaultWidgets;
    }
}
