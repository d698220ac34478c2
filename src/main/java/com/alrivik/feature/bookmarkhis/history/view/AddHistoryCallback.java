/*
 * Continues an add-to-bookmark action from the history list once a list of root bookmarks arrives.
 * It either adds the page directly or first sends the user through login, then logs a click
 * statistic. The url and title captured at construction are carried into whichever path runs.
 */
package com.alrivik.feature.bookmarkhis.history.view;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.history2.HistoryStats;
import message.EventDispatcher;
import message.MessageIds;

public final class AddHistoryCallback implements ValueCallback {
   public final HistoryItemActionHandler owner;
   public final String url;
   public final String title;

   public AddHistoryCallback(HistoryItemActionHandler owner, String url, String title) {
      this.owner = owner;
      this.url = url;
      this.title = title;
   }

   @Override
   public final void onReceiveValue(Object obj) {
      List rootBookmarks = (List) obj;
      HistoryItemActionHandler owner = this.owner;
      String pageUrl = this.url;
      String pageTitle = this.title;
      // Because && binds tighter than ||, adding goes ahead when the list is non-null and
      // non-empty, or when the user is logged in. A null or empty list with no login takes the
      // login path.
      if (rootBookmarks != null && rootBookmarks.size() != 0 || AccountManager.getInstance().isLogin()) {
         ThreadManager.post(2, () -> HistoryItemActionHandler.addBookmark(owner, pageUrl, pageTitle));
      } else {
         // Ask for login first and continue adding afterwards
         ArrayList arrayList = new ArrayList();
         arrayList.add(Boolean.FALSE);
         arrayList.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.HISTORY, AccountDefine.BindEntry.HISTORY));
         arrayList.add("2");
         // After login, this Runnable resumes the add through addBookmarkAfterCheck rather than
         // addBookmark.
         arrayList.add((Runnable) () -> HistoryItemActionHandler.addBookmarkAfterCheck(owner, pageUrl, pageTitle));
         EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.LOGIN_WITH_CALLBACK, 0, 0, arrayList);
      }
      // The statistic is sent in both branches, so it counts clicks, not completed adds.
      HashMap<String, String> hashMap = new HashMap<>();
      hashMap.put("event_action", "add");
      hashMap.put("host", URLUtil.getHost(pageUrl));
      hashMap.put("url", pageUrl);
      StatAgent.onEvent(HistoryStats.addToBookmarkClick, hashMap);
   }
}
