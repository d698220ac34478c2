/*
 * Builds and sends analytics events for the recent-items panel, its tool and web lists, the home
 * bubble, navigation long-press and the panel guides. Each event descriptor is a static StatEvent
 * created once when the class loads. Each public method fills a fresh string map of parameters and
 * hands it, with one descriptor, to StatAgent as an exposure, a click, or a custom event. The
 * helpers putToolInfo and putWebInfo add title and url fields from a tool record or a website
 * item. The click, long-press and long-press-show reports also add a login flag and, for a
 * non-negative order, a one-based position. No mutable state is kept, so the methods can be called
 * in any order.
 */
package app.recent.stats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.recent.RecentType;
import com.ucweb.common.util.network.URLUtil;
import com.ui.edittext.ContextMenuItem;

import java.util.HashMap;
import java.util.Map;

import recentmodel.RecentItem;
import recentmodel.RecentItemWrapper;
import recentmodel.RecentTitledItem;
import app.recent.model.RecentWebsiteItem;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import raldetec.RaldeTecRecord;

/**
 * A holder of static report methods; the only shared fields are the final StatEvent descriptors.
 */
public class RecentStats {
  public static final int NONE = 0;
  /**
   * Panel events share the page name Page_home_recently and an spm built from "recently", "panel"
   * and the action; the event name repeats that action with a panel_ prefix.
   */
  private static final StatEvent panelShow = StatEvent
      .create("Page_home_recently", "panel_show", SpmUtils.buildSpm("recently", "panel", "show"), "recently");
  private static final StatEvent panelClose = StatEvent
      .create("Page_home_recently", "panel_close", SpmUtils.buildSpm("recently", "panel", "close"), "recently");
  private static final StatEvent panelDeleteConfirm = StatEvent
      .create("Page_home_recently", "panel_delete_confirm", SpmUtils.buildSpm("recently", "panel", "delete_confirm"), "recently");
  private static final StatEvent panelDeleteShow = StatEvent
      .create("Page_home_recently", "panel_delete_show", SpmUtils.buildSpm("recently", "panel", "delete_show"), "recently");
  private static final StatEvent panelWebMore = StatEvent
      .create("Page_home_recently", "panel_web_more", SpmUtils.buildSpm("recently", "panel", "web_more"), "recently");
  private static final StatEvent panelVideoMore = StatEvent
      .create("Page_home_recently", "panel_video_more", SpmUtils.buildSpm("recently", "panel", "video_more"), "recently");
  private static final StatEvent panelNovelMore = StatEvent
      .create("Page_home_recently", "panel_novel_more", SpmUtils.buildSpm("recently", "panel", "novel_more"), "recently");
  private static final StatEvent panelToolMore = StatEvent
      .create("Page_home_recently", "panel_tool_more", SpmUtils.buildSpm("recently", "panel", "tool_more"), "recently");
  private static final StatEvent panelNovelClick = StatEvent
      .create("Page_home_recently", "panel_novel_click", SpmUtils.buildSpm("recently", "panel", "novel_click"), "recently");
  private static final StatEvent panelWebClick = StatEvent
      .create("Page_home_recently", "panel_web_click", SpmUtils.buildSpm("recently", "panel", "web_click"), "recently");
  private static final StatEvent panelWebLongpressShow = StatEvent
      .create("Page_home_recently", "panel_web_longpress_show", SpmUtils.buildSpm("recently", "panel", "web_longpress_show"), "recently");
  private static final StatEvent panelWebLongpress = StatEvent
      .create("Page_home_recently", "panel_web_longpress", SpmUtils.buildSpm("recently", "panel", "web_longpress"), "recently");
  private static final StatEvent panelToolLongpress = StatEvent
      .create("Page_home_recently", "panel_tool_longpress", SpmUtils.buildSpm("recently", "panel", "tool_longpress"), "recently");
  private static final StatEvent panelToolLongpressShow = StatEvent
      .create("Page_home_recently", "panel_tool_longpress_show", SpmUtils.buildSpm("recently", "panel", "tool_longpress_show"), "recently");
  private static final StatEvent panelToolClick = StatEvent
      .create("Page_home_recently", "panel_tool_click", SpmUtils.buildSpm("recently", "panel", "tool_click"), "recently");
  private static final StatEvent panelTopguideShow =  StatEvent
      .create("Page_home_recently", "panel_topguide_show",  SpmUtils.buildSpm("recently", "panel", "topguide_show"), "recently");

  // 最近工具列表
  private static final StatEvent raldeTecListLongpress = StatEvent
      .create("Page_home_recently_tool", "list_longpress", SpmUtils.buildSpm("recently_tool", "list", "longpress"), "recently");
  /**
   * The tool-list events use the same action names as the web-list events below; only the page
   * name, the spm prefix and the count event name tell them apart.
   */
  private static final StatEvent raldeTecListClick = StatEvent
      .create("Page_home_recently_tool", "list_click", SpmUtils.buildSpm("recently_tool", "list", "click"), "recently");
  private static final StatEvent raldeTecListLongpressShow = StatEvent
      .create("Page_home_recently_tool", "list_longpress_show", SpmUtils.buildSpm("recently_tool", "list", "longpress_show"), "recently");
  /**
   * Count descriptors are sent through onCustomEvent, not onClick or onExposure; see
   * reportRaldeTecCount and reportRecentWebCount.
   */
  private static final StatEvent raldeTecListCount = StatEvent
      .create("Page_home_recently_tool", "tool_list_count", SpmUtils.buildSpm("recently_tool", "list", "count"), "recently");
  // 最近网页列表
  private static final StatEvent recentWebListLongpress = StatEvent
      .create("Page_home_recently_web", "list_longpress", SpmUtils.buildSpm("recently_web", "list", "longpress"), "recently");
  private static final StatEvent recentWebListClick = StatEvent
      .create("Page_home_recently_web", "list_click", SpmUtils.buildSpm("recently_web", "list", "click"), "recently");
  private static final StatEvent recentWebListLongpressShow = StatEvent
      .create("Page_home_recently_web", "list_longpress_show", SpmUtils.buildSpm("recently_web", "list", "longpress_show"), "recently");
  private static final StatEvent recentWebListCount = StatEvent
      .create("Page_home_recently_web", "web_list_count", SpmUtils.buildSpm("recently_web", "list", "count"), "recently");
  // 最近气泡
  private static final StatEvent recentBubbleDisplay = StatEvent
      .create("Page_home_default", "recently_bubble_display", SpmUtils.buildSpm("8937521", "recently_bubble", "display"), "recently");
  // 导航
  private static final StatEvent naviLongpress = StatEvent
      .create("Page_home_default", "navi_longpress", SpmUtils.buildSpm("8937521", "navi", "longpress"), "recently");
  // 面板引导
  private static final StatEvent panelGuideShow = StatEvent
      .create("Page_home_recently", "panel_guide_show", SpmUtils.buildSpm("recently", "panel", "guide_show"), "recently");
  private static final StatEvent panelGuideClick = StatEvent
      .create("Page_home_recently", "panel_guide_click", SpmUtils.buildSpm("recently", "panel", "guide_click"), "recently");

  /**
   * Unlike the page-bound events above, this one and raldeTecUse have an empty page name and an
   * spm made of "0" segments; reportRecentCounts and reportRaldeTecUse send them.
   */
  private static final StatEvent pageDataLoadCost = StatEvent.create("",
      "recent_page_data_load_cost", SpmUtils.buildSpm("0", "0", "0"), "recently");
  private static final StatEvent raldeTecUse = StatEvent.create("", "recent_tool_use",
      SpmUtils.buildSpm("0", "0", "0"), "recently");

  /**
   * 面板-关闭面板
   */
  public static void reportPanelClose(String closeType) {
    HashMap<String, String> args = new HashMap<>();
    // Joining with an empty string turns a null closeType into the text "null", so the key always
    // has a non-null value.
    args.put("close_type", "" + closeType);
    // Every custom event in this class passes the same 19999 as the first argument.
    StatAgent.onCustomEvent(19999, panelClose, args);
  }

  /**
   * 面板-展示面板
   */
  public static void reportPanelShow(Map<String, String> params) {
    // A null map is replaced by an empty one so the exposure always gets a map; a non-null map is
    // handed on as the caller's own object.
    if (params == null) {
      params = new HashMap<>();
    }
    StatAgent.onExposure(panelShow, params);
  }

  /**
   * type更多-点击
   */
  public static void reportMoreClick(RecentType type) {
    // The event stays null for any type that the switch does not list, and then nothing is
    // reported.
    StatEvent event = null;
    switch (type) {
      case WEBSITE:
        event = panelWebMore;
        break;
      case VIDEO:
        event = panelVideoMore;
        break;
      case NOVEL:
        event = panelNovelMore;
        break;
      case TOOL:
        event = panelToolMore;
        break;
    }
    if (event != null) {
      StatAgent.onClick(event, new HashMap<>());
    }
  }

  /**
   * 面板-tool点击
   */
  public static void reportToolClick(RaldeTecRecord record, int order) {
    HashMap<String, String> args = new HashMap<>();
    // Login state is read at report time, so the same tool can report "1" on one click and "0" on
    // a later one.
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    // If the record is null, putToolInfo adds nothing, and the event carries only login and order.
    putToolInfo(args, record);
    // The caller's order is zero-based: order 0 is sent as "1" and order 4 as "5". A negative
    // order leaves the key out.
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    StatAgent.onClick(panelToolClick, args);
  }

  /**
   * 面板-tool长按
   */
  public static void reportToolLongpress(RaldeTecRecord record, String action, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    // The action keys do not overlap with the keys putToolInfo writes, so the order of these puts
    // does not change the payload.
    args.put("action", action);
    putToolInfo(args, record);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    StatAgent.onClick(panelToolLongpress, args);
  }

  /**
   * 面板-tool长按show
   */
  public static void reportToolLongpressShow(RaldeTecRecord record, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    putToolInfo(args, record);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // Same payload as reportToolClick, but sent as an exposure against the long-press-show
    // descriptor.
    StatAgent.onExposure(panelToolLongpressShow, args);
  }

  /**
   * 最近工具列表-点击
   */
  public static void reportRaldeTecClick(RaldeTecRecord record, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    putToolInfo(args, record);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // The arguments match reportToolClick; only the descriptor differs, so the click is counted on
    // the tool-list page and not on the panel.
    StatAgent.onClick(raldeTecListClick, args);
  }

  /**
   * 最近工具列表-长按
   */
  public static void reportRaldeTecLongpress(RaldeTecRecord record, String action, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    args.put("action", action);
    putToolInfo(args, record);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // The payload matches reportToolLongpress, sent against the tool-list long-press descriptor.
    StatAgent.onClick(raldeTecListLongpress, args);
  }

  /**
   * 最近工具列表-长按show
   */
  public static void reportRaldeTecLongpressShow(RaldeTecRecord record, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    putToolInfo(args, record);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // The payload matches reportToolLongpressShow, sent as an exposure against the tool-list
    // descriptor.
    StatAgent.onExposure(raldeTecListLongpressShow, args);
  }

  /**
   * 最近工具列表-数量上报
   */
  public static void reportRaldeTecCount(int count) {
    HashMap<String, String> args = new HashMap<>();
    // The count is sent as a decimal string; zero and negative values are sent unchanged.
    args.put("count", "" + count);
    StatAgent.onCustomEvent(19999, raldeTecListCount, args);
  }

  public static void reportRaldeTecUse(String toolId) {
    HashMap<String, String> args = new HashMap<>();
    // A null toolId becomes the text "null" because of the string concatenation.
    args.put("tool_id", "" + toolId);
    StatAgent.onCustomEvent(19999, raldeTecUse, args);
  }

  /**
   * 面板-web长按show
   */
  public static void reportWebLongpressShow(RecentWebsiteItem item, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    putWebInfo(args, item);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // The web counterpart of reportToolLongpressShow; putWebInfo supplies title, url and host in
    // place of the tool fields.
    StatAgent.onExposure(panelWebLongpressShow, args);
  }

  /**
   * 最近网页列表-点击
   */
  public static void reportWebClick(RecentWebsiteItem item, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    putWebInfo(args, item);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // This sends the web-list click descriptor, while itemClick sends panelWebClick for the same
    // kind of item on the panel.
    StatAgent.onClick(recentWebListClick, args);
  }

  /**
   * Reports a panel click by the runtime class of the wrapped item. Website items send
   * panelWebClick with title, url and host, and titled items send panelNovelClick with only the
   * title. A null wrapper or any other item sends nothing. The website check runs first, so an
   * item that is both kinds takes the web branch.
   */
  public static void itemClick(RecentItemWrapper itemWrapper, int order) {
    if (itemWrapper == null) {
      return;
    }
    RecentItem item = itemWrapper.getItem();
    if (item instanceof RecentWebsiteItem) {
      RecentWebsiteItem websiteItem = (RecentWebsiteItem) item;
      HashMap<String, String> args = new HashMap<>();
      final boolean login = AccountManager.getInstance().isLogin();
      args.put("login", login ? "1" : "0");
      StatEvent statEvent;
      statEvent = panelWebClick;
      putWebInfo(args, websiteItem);
      if (order >= 0) {
        args.put("order", String.valueOf(order + 1));
      }
      StatAgent.onClick(statEvent, args);
    } else if (item instanceof RecentTitledItem) {
      RecentTitledItem titledItem = (RecentTitledItem) item;
      HashMap<String, String> args = new HashMap<>();
      final boolean login = AccountManager.getInstance().isLogin();
      args.put("login", login ? "1" : "0");
      if (titledItem != null) {
        args.put("title", titledItem.getTitle());
        // HashMap accepts a null value, so the url key is present in the map but maps to null.
        args.put("url", null);
      }
      if (order >= 0) {
        args.put("order", String.valueOf(order + 1));
      }
      // Titled items are reported under the novel-click descriptor whatever their actual content.
      StatAgent.onClick(panelNovelClick, args);
    }
  }

  /**
   * 面板-web长按
   */
  public static void reportWebLongpress(RecentWebsiteItem item, String action, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    args.put("action", action);
    putWebInfo(args, item);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // The panel variant of the web long-press; it differs from reportRecentWebLongpress only in
    // the descriptor.
    StatAgent.onClick(panelWebLongpress, args);
  }

  /**
   * 最近网页列表-长按
   */
  public static void reportRecentWebLongpress(RecentWebsiteItem item, String action, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    args.put("action", action);
    putWebInfo(args, item);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // The same payload as reportWebLongpress, counted on the web-list page.
    StatAgent.onClick(recentWebListLongpress, args);
  }

  /**
   * 最近网页列表-长按show
   */
  public static void reportRecentWebLongpressShow(RecentWebsiteItem item, int order) {
    HashMap<String, String> args = new HashMap<>();
    boolean login = AccountManager.getInstance().isLogin();
    args.put("login", login ? "1" : "0");
    putWebInfo(args, item);
    if (order >= 0) {
      args.put("order", String.valueOf(order + 1));
    }
    // The web-list exposure for a shown long-press menu, with the same fields as
    // reportRecentWebLongpress except action.
    StatAgent.onExposure(recentWebListLongpressShow, args);
  }

  /**
   * 最近网页列表-数量上报
   */
  public static void reportRecentWebCount(int count) {
    HashMap<String, String> args = new HashMap<>();
    args.put("count", "" + count);
    // The web-list twin of reportRaldeTecCount, sent under the same custom event id.
    StatAgent.onCustomEvent(19999, recentWebListCount, args);
  }

  /**
   * 首页气泡-显示
   */
  public static void reportBubbleDisplay() {
    HashMap<String, String> args = new HashMap<>();
    // Sent with an empty map, since the exposure carries no parameters.
    StatAgent.onExposure(recentBubbleDisplay, args);
  }

  /**
   * 导航-长按
   */
  public static void reportNaviLongpress(String naviTitle) {
    HashMap<String, String> args = new HashMap<>();
    // A null title is sent as the text "null".
    args.put("title", "" + naviTitle);
    StatAgent.onClick(naviLongpress, args);
  }

  /**
   * 面板-删除确认弹窗操作
   */
  public static void reportDeleteConfirm(RecentWebsiteItem item, boolean delete, boolean checked, String scene) {
    HashMap<String, String> args = new HashMap<>();
    args.put("type", "web");
    // A cancel sends no state key; on delete, state records the checked flag as "selected" or
    // "unselected".
    args.put("action", delete ? "delete" : "cancel");
    if (delete) {
      args.put("state", checked ? "selected" : "unselected");
    }
    // The scene is concatenated so that null appears as "null"; type is always "web" because only
    // website items reach this method.
    args.put("scene", scene + "");
    // putWebInfo writes title, url and host, which do not overlap with type, action, state or
    // scene, so nothing set above is overwritten.
    putWebInfo(args, item);
    StatAgent.onClick(panelDeleteConfirm, args);
  }

  /**
   * 面板-删除确认弹窗展示
   */
  public static void reportDeleteShow(RecentWebsiteItem item, String scene) {
    HashMap<String, String> args = new HashMap<>();
    args.put("type", "web");
    args.put("scene", scene + "");
    putWebInfo(args, item);
    // This sends the same type, scene and web fields as reportDeleteConfirm, but as an exposure
    // and without action or state.
    StatAgent.onExposure(panelDeleteShow, args);
  }

  public static void reportGuideShow(String scene) {
    HashMap<String, String> args = new HashMap<>();
    args.put("scene", scene + "");
    // Only the scene is sent; reportGuideClick sends the same map shape as a click.
    StatAgent.onExposure(panelGuideShow, args);
  }

  public static void reportGuideClick(String scene) {
    HashMap<String, String> args = new HashMap<>();
    args.put("scene", scene + "");
    StatAgent.onClick(panelGuideClick, args);
  }

  private static void putToolInfo(HashMap<String, String> args, RaldeTecRecord record) {
    // A null map or record leaves the arguments as they are, so callers can pass a missing record
    // without a separate check.
    if (args == null || record == null) {
      return;
    }
    // The tool's label and description go under the same title and url keys that web items use, so
    // tool and web events share field names; is_top is "1" when the record is pinned.
    args.put("title", record.getLabel());
    args.put("url", record.getDescription());
    args.put("tool_id", record.getToolId());
    args.put("is_top", record.isPinned() ? "1" : "0");
  }

  private static void putWebInfo(HashMap<String, String> args, RecentWebsiteItem item) {
    if (args == null || item == null) {
      return;
    }
    // getPageTitle and getPageUrl are stored as returned, so a null title or url gives a key that
    // maps to null.
    args.put("title", item.getPageTitle());
    args.put("url", item.getPageUrl());
    // The host is derived from the same page url by URLUtil.getHost and is not read from the item.
    args.put("host", URLUtil.getHost(item.getPageUrl()));
  }

  /**
   * Maps three menu item ids to action names; any other id gives an empty string, not null.
   */
  public static String getMenuAction(ContextMenuItem item) {
    int id = item.getItemId();
    String action = "";
    switch (id) {
      case 140003:
        action = "new_window";
        break;
      case 140004:
        action = "privacy_window";
        break;
      case 140005:
        action = "delete";
        break;
      default:
        break;
    }
    return action;
  }

  /**
   * Sends per-type counts and their sum under the data-load event. For example, {TOOL: 3, WEBSITE:
   * 5} with first true sends tool_ct 3, web_ct 5, first_load "1" and total_ct 8.
   */
  public static void reportRecentCounts(boolean first, final Map<RecentType, Long> recentTypeCounts) {
    HashMap<String, String> args = new HashMap<>();
    long count = 0;
    if (recentTypeCounts != null) {
      for (Map.Entry<RecentType, Long> entry : recentTypeCounts.entrySet()) {
        RecentType recentType = entry.getKey();
        Long aLong = entry.getValue();
        // Entries with a null key or a null count are skipped, so they add neither a per-type
        // field nor anything to the total.
        if (recentType == null || aLong == null) {
          continue;
        }
        switch (recentType) {
          case TOOL:
            args.put("tool_ct", aLong + "");
            break;
          case WEBSITE:
            args.put("web_ct", aLong + "");
            break;
          case VIDEO:
            args.put("video_ct", aLong + "");
            break;
          case NOVEL:
            args.put("novel_ct", aLong + "");
            break;
        }
        // The sum is added after the switch, so a type the switch does not list still counts
        // toward total_ct even though it gets no field of its own.
        count += aLong;
      }
    }
    args.put("first_load", first ? "1" : "0");
    // An empty or null map still reports, with total_ct "0" and no per-type keys.
    args.put("total_ct", count + "");
    StatAgent.onCustomEvent(19999, pageDataLoadCost, args);
  }

  public static void reportTopGuideShow() {
    HashMap<String, String> args = new HashMap<>();
    // A parameterless exposure, like reportBubbleDisplay, but sent against the panel's top-guide
    // descriptor.
    StatAgent.onExposure(panelTopguideShow, args);
  }
}
