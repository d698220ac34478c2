/*
 * Writes batches of stat records into the event, sensor and session tables of the SQLite database
 * that openDatabase opens, then prunes old rows. Each insert method builds an INSERT OR IGNORE
 * statement from the helper's column names and binds one record per row inside a transaction that
 * is committed every 100 rows. It stops early when the time budget is spent. It then optionally
 * keeps only the newest datasetCapacity distinct ds values and, when trim is set, removes rows
 * beyond a row cap, filling a DbWriteResult as it goes. openDatabase must succeed first, or every
 * insert returns error -2.
 */
package com.alrivik.business.stat.lorverex.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alrivik.business.stat.StatAgent;

import app.context2.AppContextHolder;
import app.context2.Logger2;

import stat.lorverex.EventRecord;
import stat.lorverex.SensorRecord;
import stat.lorverex.SessionRecord;
import stat.lorverex.StatRecord;
import stat.lorverex.LorverexHistoryDbHelper;

import tracelog.TraceLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LorveRexDbWriter {
	/**
	 * Set only after a successful open, so later openDatabase calls return true without reopening.
	 */
	private boolean opened;
	/**
	 * Null until openDatabase succeeds, and set back to null when opening fails; every insert
	 * method and countRows check it before use.
	 */
	private SQLiteDatabase database; // 数据库

	/**
	 * Package-private, so instances are made inside this package; nothing is opened here.
	 */
	LorveRexDbWriter() {
	}

	/**
	 * 将事件信息插入数据库
	 *
	 * @param eventList        事件列表数据
	 * @param datasetCapacity  保留的 ds 个数上限
	 * @param insertTimeLimit  单次转存时间上限
	 * @param limitRetentionMs 清理时保留的最大条数
	 * @param trim             是否按最大条数清理旧数据
	 */
	public DbWriteResult insertEvents(List<StatRecord> eventList,
									  int datasetCapacity, long insertTimeLimit, long limitRetentionMs, boolean trim) {
		// Every exit returns this object; any field not set keeps its default, so an early return
		// reports insertedCount 0.
		DbWriteResult result = new DbWriteResult();
		// Null or empty input returns error -1 before the database is touched.
		if (eventList == null || eventList.size() == 0) {
			result.success = false;
			result.errorCode = -1;
			result.errorMessage = "data empty";
			return result;
		}

		if (database == null) {
			result.success = false;
			result.errorCode = -2;
			result.errorMessage = "db error";
			return result;
		}

		result.totalCount = eventList.size();

		StringBuilder sqlBuilder = new StringBuilder(
				"INSERT OR IGNORE INTO event(");
		StringBuilder sqlBuilder1 = new StringBuilder();

		// Joins the first 8 eventColumns with commas and adds one placeholder per column, so the
		// text reads INSERT OR IGNORE INTO event(c1,...,c8) VALUES (?,...,?); the i < 7 test keeps
		// a comma off the last item.
		for (int i = 0; i < 8; ++i) {
			sqlBuilder.append(LorverexHistoryDbHelper.eventColumns[i]);
			sqlBuilder1.append("?");
			if (i < 7) {
				sqlBuilder.append(",");
				sqlBuilder1.append(",");
			}
		}
		sqlBuilder.append(") VALUES (").append(sqlBuilder1).append(");");

		// Compiled once and rebound for each record; it is closed in the finally block.
		SQLiteStatement sqLiteStatement = database
				.compileStatement(sqlBuilder.toString());

		long rowId = -1;
		// Begun outside the try so that the endTransaction in finally always has a transaction to
		// close.
		database.beginTransaction();
		boolean reachTimeout = false;
		try {
			long startTimeMillis = System.currentTimeMillis();
			long lastInsertTime = System.currentTimeMillis();
			if (sqLiteStatement != null) {
				int successInserted = 0;
				for (int i = 0; i < eventList.size(); ++i) {
					// Every element must be an EventRecord. Any other type throws outside the
					// per-row try, so the outer catch reports -3 and the rows since the last
					// commit are rolled back.
					EventRecord record = (EventRecord) eventList.get(i);
					sqLiteStatement.bindString(1, record.appSession);
					sqLiteStatement.bindLong(2, record.windowSession);
					sqLiteStatement.bindString(3, record.eventCode);
					// params is mapped to an empty string because SQLiteStatement.bindString
					// rejects null. The other string fields get no such mapping, so a null there
					// throws to the outer catch.
					String prop = record.params == null ? "" : record.params;
					sqLiteStatement.bindString(4, prop);
					sqLiteStatement.bindLong(5, record.createTime);
					sqLiteStatement.bindString(6, record.ext1);
					sqLiteStatement.bindLong(7, record.ds);
					sqLiteStatement.bindLong(8, record.hh);
					try {
						lastInsertTime = System.currentTimeMillis();
						rowId = sqLiteStatement.executeInsert();
						// executeInsert returns -1 when no row was inserted, including a row
						// skipped by OR IGNORE, so only new rows are counted.
						if (rowId > -1) {
							successInserted++;
						}
						// 超过单次写入时间上限且仍有剩余数据时中断写入
						if (i < eventList.size() - 1) {
							// Elapsed time is measured from the start of the loop, not per row.
							// For example, with insertTimeLimit 200 and 250 ms elapsed after
							// record 10 of 50, the loop breaks and records 11 to 49 stay
							// unwritten. A limit of 0 or less disables the check, and the last
							// record is never flagged, so a finished batch is never marked
							// interrupted.
							long timeTook = System.currentTimeMillis() - startTimeMillis;
							if (insertTimeLimit > 0 && timeTook >= insertTimeLimit) {
								reachTimeout = true;
								// The break also skips the 100-row commit below; rows since the
								// last commit are committed by the final setTransactionSuccessful.
								break;
							}
						}
					} catch (Exception insertError) {
						// 单条插入失败不影响后续插入
					}
					// 每写入 100 条提交一次事务
					if ((i + 1) % 100 == 0) {
						// Ending and reopening the transaction commits what has been written so
						// far. A later failure outside the per-row try then rolls back only the
						// rows after the last multiple of 100; for example, a failure at record
						// 250 keeps records 1 to 200.
						database.setTransactionSuccessful();
						database.endTransaction();
						database.beginTransaction();
					}
				}
				// Counts only inserts that produced a row id, so ignored duplicates and failed
				// rows make this smaller than totalCount.
				result.insertedCount = successInserted;
			}

			result.totalCostMs = System.currentTimeMillis() - startTimeMillis;
			// Measured from the start of the last attempted insert, so it also covers any 100-row
			// commit that followed it.
			result.lastInsertCostMs = System.currentTimeMillis() - lastInsertTime;
			result.limitCount = datasetCapacity;
			result.interrupted = reachTimeout;

			// A capacity of 0 or less skips this delete.
			if (datasetCapacity > 0) {
				long startDeleteTime = System.currentTimeMillis();
				// 只保留最近 datasetCapacity 个 ds 的数据
				String selectId = String.format(Locale.CHINA,
						"%s not in (select distinct %s from %s order by %s desc limit %d)",
						"ds", "ds", "event", "ds", datasetCapacity);
				result.deletedByLimit = database.delete("event", selectId, null);
				result.limitDeleteCostMs = System.currentTimeMillis() - startDeleteTime;
			}

			// 超出最大条数时删除最旧的数据
			if (trim) {
				// Counted after the capacity delete and inside the same open transaction, so rows
				// that delete removed are not counted.
				long count = countRows("event");
				// limitRetentionMs is used here as a row cap: 1200 rows with a cap of 1000 gives
				// 200, and the rows with the 200 smallest id values are deleted.
				long numToRemove = count - limitRetentionMs;
				if (numToRemove > 0) {
					long startDeleteTime = System.currentTimeMillis();
					String selectId = String.format(Locale.CHINA,
							"%s in (select %s from %s order by %s asc limit %d)",
							"id", "id", "event", "id", numToRemove);
					result.deletedByTime = database.delete("event", selectId, null);
					result.timeDeleteCostMs = System.currentTimeMillis() - startDeleteTime;
					result.timeTrimmed = true;
				}
			}

			// Reached only if the inserts and both deletes finished without throwing.
			database.setTransactionSuccessful();
			result.success = true;

		} catch (Exception e) {
			Logger2.error("", e);
			result.success = false;
			result.errorCode = -3;
			result.errorMessage = e.getMessage();
			result.interrupted = reachTimeout;
		} finally {
			// A failure in endTransaction is only logged; the result is returned as already
			// filled, possibly with success true.
			try {
				database.endTransaction();
			} catch (Exception ex) {
				Logger2.error("", ex);
			}
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
		}
		return result;
	}

	/**
	 * 将传感信息插入数据库
	 *
	 * @param senserList       传感器列表数据
	 * @param datasetCapacity  保留的 ds 个数上限
	 * @param insertTimeLimit  单次转存时间上限
	 * @param limitRetentionMs 清理时保留的最大条数
	 * @param trim             是否按最大条数清理旧数据
	 */
	public DbWriteResult insertSensors(List<StatRecord> senserList,
									   int datasetCapacity, long insertTimeLimit, long limitRetentionMs, boolean trim) {
		DbWriteResult result = new DbWriteResult();
		if (senserList == null || senserList.size() == 0) {
			result.success = false;
			result.errorCode = -1;
			result.errorMessage = "data empty";
			return result;
		}

		if (database == null) {
			result.success = false;
			result.errorCode = -2;
			result.errorMessage = "db error";
			return result;
		}

		result.totalCount = senserList.size();
		StringBuilder sqlBuilder = new StringBuilder(
				"INSERT OR IGNORE INTO sensor(");
		StringBuilder sqlBuilder1 = new StringBuilder();

		// Same construction as insertEvents, but with 11 sensor columns bound in this order:
		// appSession, windowSession, page, eventId, arg1, params, results, createTime, ext1, ds
		// and hh.
		for (int i = 0; i < 11; ++i) {
			sqlBuilder.append(LorverexHistoryDbHelper.sensorColumns[i]);
			sqlBuilder1.append("?");
			if (i < 10) {
				sqlBuilder.append(",");
				sqlBuilder1.append(",");
			}
		}

		sqlBuilder.append(") VALUES (").append(sqlBuilder1).append(");");

		SQLiteStatement sqLiteStatement = database.compileStatement(sqlBuilder
				.toString());

		long rowId = -1;
		database.beginTransaction();
		boolean reachTimeout = false;
		try {
			long startTimeMillis = System.currentTimeMillis();
			long lastInsertTime = System.currentTimeMillis();
			if (sqLiteStatement != null) {
				int successInserted = 0;
				for (int i = 0; i < senserList.size(); ++i) {
					// Every element must be a SensorRecord; any other type ends the call through
					// the outer catch with error -3.
					SensorRecord record = (SensorRecord) senserList.get(i);
					sqLiteStatement.bindString(1, record.appSession);
					sqLiteStatement.bindLong(2, record.windowSession);
					sqLiteStatement.bindString(3, record.page);
					sqLiteStatement.bindLong(4, record.eventId);
					sqLiteStatement.bindString(5, record.arg1);
					String prop = record.params == null ? "" : record.params;
					sqLiteStatement.bindString(6, prop);
					// A null results is stored as an empty string, like params.
					String event_id = record.results == null ? "" : record.results;
					sqLiteStatement.bindString(7, event_id);
					sqLiteStatement.bindLong(8, record.createTime);
					sqLiteStatement.bindString(9, record.ext1);
					sqLiteStatement.bindLong(10, record.ds);
					sqLiteStatement.bindLong(11, record.hh);
					try {
						lastInsertTime = System.currentTimeMillis();
						rowId = sqLiteStatement.executeInsert();
						if (rowId > -1) {
							successInserted++;
						}
						// 超过单次写入时间上限且仍有剩余数据时中断写入
						if (i < senserList.size() - 1) {
							long timeTook = System.currentTimeMillis() - startTimeMillis;
							// The time budget works as in insertEvents: it counts from the loop
							// start, and the last record never triggers it.
							if (insertTimeLimit > 0 && timeTook >= insertTimeLimit) {
								reachTimeout = true;
								break;
							}
						}
					} catch (Exception insertError) {
						// 单条插入失败不影响后续插入
					}
					// 每写入 100 条提交一次事务
					if ((i + 1) % 100 == 0) {
						database.setTransactionSuccessful();
						database.endTransaction();
						database.beginTransaction();
					}
				}
				result.insertedCount = successInserted;
			}
			result.totalCostMs = System.currentTimeMillis() - startTimeMillis;
			result.lastInsertCostMs = System.currentTimeMillis() - lastInsertTime;
			result.limitCount = datasetCapacity;
			result.interrupted = reachTimeout;

			// Prunes the sensor table with the same ds rule as insertEvents, keeping the newest
			// datasetCapacity distinct ds values.
			if (datasetCapacity > 0) {
				long startDeleteTime = System.currentTimeMillis();
				// 只保留最近 datasetCapacity 个 ds 的数据
				String selectId = String.format(Locale.CHINA,
						"%s not in (select distinct %s from %s order by %s desc limit %d)",
						"ds", "ds", "sensor", "ds", datasetCapacity);
				result.deletedByLimit = database.delete("sensor", selectId, null);
				result.limitDeleteCostMs = System.currentTimeMillis() - startDeleteTime;
			}

			// 超出最大条数时删除最旧的数据
			if (trim) {
				// The row cap is applied to the sensor table after the ds delete, with the lowest
				// ids removed first.
				long count = countRows("sensor");
				long numToRemove = count - limitRetentionMs;
				if (numToRemove > 0) {
					long startDeleteTime = System.currentTimeMillis();
					String selectId = String.format(Locale.CHINA,
							"%s in (select %s from %s order by %s asc limit %d)",
							"id", "id", "sensor", "id", numToRemove);
					result.deletedByTime = database.delete("sensor", selectId, null);
					result.timeDeleteCostMs = System.currentTimeMillis() - startDeleteTime;
					result.timeTrimmed = true;
				}
			}

			// Commits the inserted rows since the last 100-row commit together with both deletes.
			database.setTransactionSuccessful();
			result.success = true;
		} catch (Exception e) {
			Logger2.error("", e);
			result.success = false;
			result.errorCode = -3;
			result.errorMessage = e.getMessage();
			result.interrupted = reachTimeout;
		} finally {
			try {
				database.endTransaction();
			} catch (Exception e) {
				Logger2.error("", e);
			}
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
		}

		return result;
	}

	/**
	 * 将会话列表数据插入到数据库，如果某一个插入失败，不影响继续插入
	 *
	 * @param sessionList      会话列表数据， 元素须为 SessionRecord
	 * @param datasetCapacity  保留的 ds 个数上限
	 * @param insertTimeLimit  单次转存时间上限
	 * @param limitRetentionMs 清理时保留的最大条数
	 * @param trim             是否按最大条数清理旧数据
	 */
	public DbWriteResult insertSessions(List<StatRecord> sessionList,
										 int datasetCapacity, long insertTimeLimit, long limitRetentionMs, boolean trim) {
		DbWriteResult result = new DbWriteResult();
		if (sessionList == null || sessionList.size() == 0) {
			result.success = false;
			result.errorCode = -1;
			result.errorMessage = "data empty";
			return result;
		}

		if (database == null) {
			result.success = false;
			result.errorCode = -2;
			result.errorMessage = "db error";
			return result;
		}

		result.totalCount = sessionList.size();

		StringBuilder sqlBuilder = new StringBuilder(
				"INSERT OR IGNORE INTO session(");
		StringBuilder sqlBuilder1 = new StringBuilder();

		// The 11 session columns are bound like the sensor ones, except that position 7 takes rank
		// where sensor takes results.
		for (int i = 0; i < 11; ++i) {
			sqlBuilder.append(LorverexHistoryDbHelper.sessionColumns[i]);
			sqlBuilder1.append("?");
			if (i < 10) {
				sqlBuilder.append(",");
				sqlBuilder1.append(",");
			}
		}

		sqlBuilder.append(") VALUES (").append(sqlBuilder1).append(");");

		SQLiteStatement sqLiteStatement = database
				.compileStatement(sqlBuilder.toString());

		long rowId = -1;
		database.beginTransaction();
		boolean reachTimeout = false;
		try {
			long startTimeMillis = System.currentTimeMillis();
			long lastInsertTime = System.currentTimeMillis();
			if (sqLiteStatement != null) {
				int successInserted = 0;
				for (int i = 0; i < sessionList.size(); ++i) {
					// Every element must be a SessionRecord, as the javadoc requires; any other
					// type ends the call with error -3.
					SessionRecord record = (SessionRecord) sessionList.get(i);
					sqLiteStatement.bindString(1, record.appSession);
					sqLiteStatement.bindLong(2, record.windowSession);
					sqLiteStatement.bindString(3, record.page);
					sqLiteStatement.bindLong(4, record.eventId);
					sqLiteStatement.bindString(5, record.arg1);
					String prop = record.params == null ? "" : record.params;
					sqLiteStatement.bindString(6, prop);
					sqLiteStatement.bindLong(7, record.rank);
					sqLiteStatement.bindLong(8, record.createTime);
					sqLiteStatement.bindString(9, record.ext1);
					sqLiteStatement.bindLong(10, record.ds);
					sqLiteStatement.bindLong(11, record.hh);
					try {
						lastInsertTime = System.currentTimeMillis();
						rowId = sqLiteStatement.executeInsert();
						if (rowId > -1) {
							successInserted++;
						}
						// 超过单次写入时间上限且仍有剩余数据时中断写入，u_swipe 数据不中断
						if (!"u_swipe".equals(record.arg1) && i < sessionList.size() - 1) {
							long timeTook = System.currentTimeMillis() - startTimeMillis;
							if (insertTimeLimit > 0 && timeTook >= insertTimeLimit) {
								reachTimeout = true;
								break;
							}
						}
					} catch (Exception insertError) {
						// 单条插入失败不影响后续插入
					}
					// 每写入 100 条提交一次事务
					if ((i + 1) % 100 == 0) {
						database.setTransactionSuccessful();
						database.endTransaction();
						database.beginTransaction();
					}
				}

				result.insertedCount = successInserted;
			}
			result.totalCostMs = System.currentTimeMillis() - startTimeMillis;
			result.lastInsertCostMs = System.currentTimeMillis() - lastInsertTime;
			result.limitCount = datasetCapacity;
			result.interrupted = reachTimeout;

			if (datasetCapacity > 0) {
				long startDeleteTime = System.currentTimeMillis();
				// 只保留最近 datasetCapacity 个 ds 的数据
				String selectId = String.format(Locale.CHINA,
						"%s not in (select distinct %s from %s order by %s desc limit %d)",
						"ds", "ds", "session", "ds", datasetCapacity);
				// Prunes the session table with the same ds rule as the other two tables.
				result.deletedByLimit = database.delete("session", selectId, null);
				result.limitDeleteCostMs = System.currentTimeMillis() - startDeleteTime;
			}

			// 超出最大条数时删除最旧的数据
			if (trim) {
				// Counts session rows after the ds delete and before any row-cap trim.
				long count = countRows("session");
				long numToRemove = count - limitRetentionMs;
				if (numToRemove > 0) {
					long startDeleteTime = System.currentTimeMillis();
					String selectId = String.format(Locale.CHINA,
							"%s in (select %s from %s order by %s asc limit %d)",
							"id", "id", "session", "id", numToRemove);
					result.deletedByTime = database.delete("session", selectId, null);
					result.timeDeleteCostMs = System.currentTimeMillis() - startDeleteTime;
					result.timeTrimmed = true;
				}
			}

			database.setTransactionSuccessful();
			result.success = true;
		} catch (Exception e) {
			Logger2.error("", e);
			result.success = false;
			result.errorCode = -3;
			// Keeps the interrupted flag when a later step fails, so callers can tell the time
			// limit was hit before the error.
			result.interrupted = reachTimeout;
			result.errorMessage = e.getMessage();
		} finally {
			try {
				database.endTransaction();
			} catch (Exception e) {
				Logger2.error("", e);
			}
			if (sqLiteStatement != null) {
				sqLiteStatement.close();
			}
		}

		return result;
	}

	public boolean openDatabase(long busyTimeout) {
		try {
			// Later calls return true without reopening, and their busyTimeout is ignored.
			if (opened) {
				return true;
			}
			// Creates the DAI/Database directory under the app files dir before opening; the
			// result of mkdirs is not checked.
			File dataFile = new File(AppContextHolder.getContext().getFilesDir(), "/DAI/Database");
			if (!dataFile.exists()) {
				dataFile.mkdirs();
			}

			database = new LorverexHistoryDbHelper().getWritableDatabase();

			String sql = "PRAGMA busy_timeout=" + busyTimeout;
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			cursor.close();

			opened = true;

			return true;
		} catch(Throwable e)
		{
			// Catching Throwable covers errors as well as exceptions. Resetting database makes
			// every insert return -2, and because opened stays false, the next call tries again.
			database = null;
			String errMsg = e.getMessage();
			// The map holds ev_ct and the message under e_m, which may be null, and is passed to
			// StatAgent.t with the label db_open_error.
			HashMap<String, String> params = new HashMap<>();
			params.put("ev_ct", "lorverex_smart");
			params.put("e_m", errMsg);

			// 上报打开数据库失败
			StatAgent.t(null, 19999, "db_open_error", null, null, null, params);
			Logger2.error("", e);
			TraceLog.log("lorverex db open error: %s", e.getMessage());
		}

		return false;
	}

	/**
	 * 返回表的总条数
	 */
	public long countRows(String from) {
		// Returns 0 when the database is not open instead of throwing.
		SQLiteDatabase db = database;
		if (db == null) {
			return 0;
		}
		// DatabaseUtils.queryNumEntries runs a COUNT over every row of the named table.
		return DatabaseUtils.queryNumEntries(db, from);
	}

}
