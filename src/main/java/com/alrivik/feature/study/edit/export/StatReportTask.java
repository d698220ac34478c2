/*
 * Sends the bottom-bar export stat event after passing both maps to putAllAbsent and the first to
 * addUserState; the first map itself, not a copy, is handed to the helpers and to the event.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

public final class StatReportTask implements Runnable {
   public final HashMap arg$1;
   public final Map arg$2;

   public StatReportTask(HashMap hashMap, Map map) {
      this.arg$1 = hashMap;
      this.arg$2 = map;
   }

   @Override // java.lang.Runnable
   public final void run() {
      app.stat4.StatEvent statEvent = com.alrivik.feature.study.edit.EditStatHelper.bottombarExport;
      HashMap hashMap = this.arg$1;
      Map map = this.arg$2;
      com.alrivik.feature.study.edit.EditStatHelper.putAllAbsent(hashMap, map);
      com.alrivik.feature.study.edit.EditStatHelper.addUserState(hashMap);
      StatAgent.onEvent(statEvent, hashMap);
   }
}
