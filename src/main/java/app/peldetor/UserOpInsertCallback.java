/*
 * Receives the outcome of a user-operation batch that LorverexStatManager.onEnd queued with
 * enqueueDelete. It logs the time elapsed since the batch was queued and forwards every field of
 * the write result to DbInsertStat.reportDbInsertUserOp.
 */
package app.peldetor;

import android.webkit.ValueCallback;

import app.rendalix.DbInsertStat;
import com.alrivik.business.stat.lorverex.database.DbWriteResult;
import logging.Logger2;

public final class UserOpInsertCallback implements ValueCallback {
  public final String appSession;
  /**
   * Number of user-operation items in the batch; it is used only in the debug log line.
   */
  public final int size;
  public final long startTime;
  /**
   * startType from the lifecycle call that queued the write, passed through unchanged as the
   * report's flag.
   */
  public final int flag;

  public UserOpInsertCallback(String appSession, int size, long startTime, int flag) {
    this.appSession = appSession;
    this.size = size;
    this.startTime = startTime;
    this.flag = flag;
  }

  @Override
  public final void onReceiveValue(Object result) {
    // The cast assumes the database manager delivers a DbWriteResult; any other value throws
    // ClassCastException here.
    DbWriteResult writeResult = (DbWriteResult) result;
    Logger2.debug("[db-insert] uo appSession:%s size:%d insert to db cost: %d ms",
        appSession,
        size,
        System.currentTimeMillis() - startTime);

    DbInsertStat.reportDbInsertUserOp(
        writeResult.isSuccess(),
        flag,
        writeResult.getTotalCount(),
        writeResult.getInsertedCount(),
        writeResult.getTotalCostMs(),
        writeResult.getLastInsertCostMs(),
        writeResult.getLimitCount(),
        writeResult.getDeletedByLimit(),
        writeResult.getLimitDeleteCostMs(),
        writeResult.isTimeTrimmed(),
        writeResult.getDeletedByTime(),
        writeResult.getTimeDeleteCostMs(),
        writeResult.isInterrupted(),
        writeResult.getErrorCode(),
        writeResult.getErrorMessage()
    );
  }
}
