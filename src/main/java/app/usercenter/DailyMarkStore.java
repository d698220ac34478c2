/*
 * Keeps one session id in preferences, tied to the time key at which it was saved. saveRecord
 * stores it as timeKey_sessionId and ignores empty ids. takeRecord returns the part after that
 * prefix only while the stored value still contains the current time key, and then clears it. A
 * saved id can therefore be taken at most once, and it lapses once the time key changes.
 */
package app.usercenter;

import android.text.TextUtils;

import com.ucweb.common.util.SystemUtil;

import app.prefs2.PrefsUtil;

import java.util.Date;

public class DailyMarkStore {
  /**
   * The placeholder argument is ignored; Holder passes null.
   */
  DailyMarkStore(UserCenterPlaceholder placeholder) {
    super();
  }

  private final String currentTimeKey() {
    String timeKey;
        try {
            timeKey = SystemUtil.getDateFormat("yyyyMMddHH").format(new Date());
        }
        catch(Exception e) {
            timeKey = "" + System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        }

        return timeKey;
  }

  public static DailyMarkStore getInstance() {
    return Holder.get();
  }

  public String takeRecord() {
    String beforeTime = "";
    String read = PrefsUtil.getString("0149C00E084FD862", beforeTime);
    String now = this.currentTimeKey();
    if(!TextUtils.isEmpty(((CharSequence)read)) && read.contains(((CharSequence)now)) && read.length() > now.length() + 1) {
      try {
        // With a 10-character hour key K and a stored value of K_abc, skipping K plus the
        // underscore leaves abc.
        beforeTime = read.substring(now.length() + 1);
      }
      catch(Exception e) {
        e.getStackTrace();
        beforeTime = "";
      }
    }

    if(!TextUtils.isEmpty(((CharSequence)beforeTime))) {
      PrefsUtil.putString("0149C00E084FD862", "");
    }

    return beforeTime;
  }

  public void saveRecord(String sessionId) {
    if(TextUtils.isEmpty(((CharSequence)sessionId))) {
      return;
    }

    PrefsUtil.putString("0149C00E084FD862", this.currentTimeKey() + "_" + sessionId);
  }

  // Holds the lazily created single instance.
  private static final class Holder {
    private static final DailyMarkStore INSTANCE = new DailyMarkStore(null);

    static DailyMarkStore get() {
      return INSTANCE;
    }
  }
}
