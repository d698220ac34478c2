/*
 * Reports the user-centre login consent popup: its display, and the agree and disagree clicks. The
 * three StatEvent objects share page, spm mark and category and differ only in event name. Each
 * report method sends a new map holding the fixed entry user_center and the caller's login type.
 * Display goes through reportExposure, and both clicks go through reportClick.
 */
package app.usercenter;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class UserCenterLoginStats {
  private static final StatEvent agreeClickEvent;
  private static final StatEvent agreeDisplayEvent;
  private static final StatEvent disagreeClickEvent;

  static {
    // Built once at class initialization, so every report reuses the same event instance.
    agreeDisplayEvent = StatEvent.createWithCategory("Page_user_center", "agree_display", SpmUtils.buildSpm("user_center", "login", "popup"), "quark_user_center");
    agreeClickEvent = StatEvent.createWithCategory("Page_user_center", "agree_click", SpmUtils.buildSpm("user_center", "login", "popup"), "quark_user_center");
    disagreeClickEvent = StatEvent.createWithCategory("Page_user_center", "disagree_click", SpmUtils.buildSpm("user_center", "login", "popup"), "quark_user_center");
  }

  public static void reportAgreeClick(String loginType) {
    HashMap<String, String> params = new HashMap<>();
    params.put("loginentry", "user_center");
    params.put("logintype", loginType);
    StatAgent.reportClick(UserCenterLoginStats.agreeClickEvent, params);
  }

  public static void reportAgreeDisplay(String loginType) {
    HashMap<String, String> params = new HashMap<>();
    params.put("loginentry", "user_center");
    params.put("logintype", loginType);
    StatAgent.reportExposure(UserCenterLoginStats.agreeDisplayEvent, params);
  }

  public static void reportDisagreeClick(String loginType) {
    HashMap<String, String> params = new HashMap<>();
    params.put("loginentry", "user_center");
    params.put("logintype", loginType);
    StatAgent.reportClick(UserCenterLoginStats.disagreeClickEvent, params);
  }
}
