/*
 * Persists launch-boost state in one SharedPreferences store, shared through a lazily created
 * singleton: two has-flags, two attempt counters, two odex timestamps, an exception string, a
 * version string and a need-stat flag. Every setter writes one key and calls apply().
 * getAndClearCException and consumeNeedStatC clear their value after reading it, so a stored value
 * is reported once. The two limit checks compare a counter with strict greater-than against the
 * caller's maxTime. reset clears the flags and counters but keeps the timestamps, the exception
 * string and the version code.
 */
package boost;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;

import app.log2.LogUtils2;

/**
 * 系统 ART 虚拟机中， profile 使用问题的状态保存和存取管理类。
 *
 */
public class ProfileStore {

	/**
	 * 单例
	 */
	private static volatile ProfileStore instance;

	/**
	 * Set once in the constructor; every getter and setter reads or writes through this store.
	 */
	private SharedPreferences prefs;

	private static final String KEY_HAS_WRITE_PRO = "has_write_pro";
	private static final String KEY_HAS_C_PRO = "has_c_pro";
	/**
	 * 启动加速后，进程出现异常。
	 */
	private static final String KEY_C_EXCEPTION = "c_exception";
	/**
	 * 启动加速中：co 步骤执行完毕后， odex 的时间戳
	 */
	private static final String KEY_ODEX_AFTER_CO = "odex_after_co";
	/**
	 * 启动加速中，c 步骤执行前， odex 的时间戳
	 */
	private static final String KEY_ODEX_BEFORE_C = "odex_before_c";
	/**
	 * 重写 profile 的执行次数
	 */
	private static final String KEY_W_PRO_CNT = "w_pro_cnt";
	/**
	 * C 步骤执行次数
	 */
	private static final String KEY_C_PRO_CNT = "c_pro_cnt";
	/**
	 * 每次 App 更新后，记录对应的版本号
	 */
	private static final String KEY_VER_CO = "version_code";
	/**
	 * 需要统计 C 步骤情况的标记
	 */
	private static final String KEY_NEED_STAT_C = "need_stat_c";


	/**
	 * Fallback when no version is stored yet, so the first non-empty version other than "null"
	 * counts as a change.
	 */
	private static final String DEFAULT_STR_VERSION = "null";

	private ProfileStore(final Context ctx) {
		this.prefs = SharedPreferencesUtils.getSharedPreferences(ctx, "launcherboost");
	}

	/**
	 * Double-checked locking on the volatile field; only the first caller's context builds the
	 * store, and later contexts are not used.
	 */
	public static ProfileStore getInstance(Context context) {
		if (instance == null) {
			synchronized (ProfileStore.class) {
				if (instance == null) {
					instance = new ProfileStore(context);
				}
			}
		}
		return instance;
	}

	public void setHasCPro() {
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_HAS_C_PRO, true);
		editor.apply();
	}

	/**
	 * Strict comparison: with maxTime 3 this is true only once incrementCProCount has raised the
	 * count to 4 or more.
	 */
	public boolean hasCProCountExceeded(int maxTime) {
		return prefs.getInt(KEY_C_PRO_CNT, 0) > maxTime;
	}

	/**
	 * Returns "" when nothing is stored; the value is cleared only when non-empty, so a second
	 * call returns "".
	 */
	public String getAndClearCException() {
		String s = prefs.getString(KEY_C_EXCEPTION, "");
		if (s != null && s.length() > 0) {
			Editor editor = prefs.edit();
			editor.putString(KEY_C_EXCEPTION, "");
			editor.apply();
		}
		return s;
	}

	public long getOdexAfterCo() {
		// -1 means setOdexAfterCo has not been called since the value was last stored.
		return prefs.getLong(KEY_ODEX_AFTER_CO, -1);
	}

	public long getOdexBeforeC() {
		return prefs.getLong(KEY_ODEX_BEFORE_C, -1);
	}

	public boolean getHasCPro() {
		return prefs.getBoolean(KEY_HAS_C_PRO, false);
	}

	public boolean getHasWritePro() {
		return prefs.getBoolean(KEY_HAS_WRITE_PRO, false);
	}

	/**
	 * 记录新的版本号。首先判断版本号是否变化，如果真变化了，那么才记录新的版本号。
	 *
	 * @return true: 版本号发生变化。 false: 版本号没有变化。
	 */
	public boolean updateVersionCode(final String newVer) {
		// Null or empty input returns false and leaves the stored version untouched.
		if (TextUtils.isEmpty(newVer)) {
			return false;
		}

		final String oldVer = prefs.getString(KEY_VER_CO, DEFAULT_STR_VERSION);
		// Example: with nothing stored, "5" differs from "null", so "5" is written and true
		// returned; calling again with "5" returns false.
		boolean isVerChanged = !newVer.equals(oldVer);
		if (isVerChanged) {
			LogUtils2.formatVerbose("Boost.BelsaVelModel",
					"version code changed, from %s to %s", oldVer, newVer);
			Editor editor = prefs.edit();
			editor.putString(KEY_VER_CO, newVer);
			editor.apply();
		}
		return isVerChanged;
	}

	/**
	 * 设置标记，表示需要统计 C 步骤情况。
	 */
	public void setNeedStatC() {
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_NEED_STAT_C, true);
		editor.apply();
	}

	/**
	 * 读取是否需要统计的标记，同时清空该标记。
	 *
	 * @return true： 需要统计。 false：不需要统计。
	 */
	public boolean consumeNeedStatC() {
		// Reads and clears the flag, so after one setNeedStatC only the first call returns true.
		boolean isTrue = prefs.getBoolean(KEY_NEED_STAT_C, false);
		if (isTrue) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(KEY_NEED_STAT_C, false);
			editor.apply();
		}
		return isTrue;
	}

	/**
	 * Clears the two has-flags, both counters and the need-stat flag in one apply(); the odex
	 * timestamps, exception string and version code stay.
	 */
	public void reset() {
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_HAS_WRITE_PRO, false);
		editor.putBoolean(KEY_HAS_C_PRO, false);
		editor.putInt(KEY_W_PRO_CNT, 0);
		editor.putInt(KEY_C_PRO_CNT, 0);
		editor.putBoolean(KEY_NEED_STAT_C, false);
		editor.apply();
	}

	public void setOdexAfterCo(long time) {
		Editor editor = prefs.edit();
		editor.putLong(KEY_ODEX_AFTER_CO, time);
		editor.apply();
	}

	public void setOdexBeforeC(long time) {
		Editor editor = prefs.edit();
		editor.putLong(KEY_ODEX_BEFORE_C, time);
		editor.apply();
	}

	public void incrementCProCount() {
		Editor editor = prefs.edit();
		// Adds one to the current count, which reads as 0 when the key is absent.
		editor.putInt(KEY_C_PRO_CNT, prefs.getInt(KEY_C_PRO_CNT, 0) + 1);
		editor.apply();
	}

	public void setCException(String params) {
		Editor editor = prefs.edit();
		editor.putString(KEY_C_EXCEPTION, params);
		editor.apply();
	}

	public void setHasWritePro() {
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_HAS_WRITE_PRO, true);
		editor.apply();
	}

	/**
	 * return true 重写次数已经超过限制。 false 重写次数未超过限制。
	 */
	public boolean rewriteProfileIfNeeded(int maxTime) {
		// Missing key reads as 0, so the first call stores 1.
		int wProCounter = prefs.getInt(KEY_W_PRO_CNT, 0);
		/**
		 * 如果次数已经超过上限了，直接返回 true.
		 */
		if (wProCounter > maxTime) {
			// Returns before incrementing, so the stored counter never goes past maxTime + 1.
			return true;
		}

		wProCounter++;
		Editor editor = prefs.edit();
		editor.putInt(KEY_W_PRO_CNT, wProCounter);
		editor.apply();
		LogUtils2.formatDebug("Boost.BelsaVelModel", " rewrite profile, current time: %d", wProCounter);

		/**
		 * 如果次数已经超过上限次数，那么返回 true。 如果没超过上限次数，那么返回 false。
		 *
		 * 比如上限次数是 3，那么当 wProCounter 成为 4，才返回 true；如果 wProCounter
		 * 是 3 那么还可以再次尝试 write.pro 文件。
		 *
		 */
		return wProCounter > maxTime;
	}

}
