/*
 * Decides whether a toolbar operation may be shown, and records its shows and clicks in one
 * persisted record that belongs to a single task. canShow loads that record lazily from
 * preferences as JSON, then checks the time window, task identity, lifetime limits and daily
 * limits, in that order. recordShow and recordClick update the same in-memory record and write it
 * back under the same preference keys, so counts survive restarts. Days are compared as date
 * strings from the default locale's date format.
 */
package app.toolbar.lottie;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolBarOperationCMSData;
import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolbarFatigueData;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import cmsutil.Clock2;

import java.text.DateFormat;
import java.util.Date;

public class ToolbarFatigueController {
    /**
     * Cached record; it is null until it is loaded or a show is recorded, and it stays null when
     * nothing is stored.
     */
    private HomeToolbarFatigueData fatigueData;

    /**
     * Returns true when the operation is within its time window and its show/click limits are not reached yet.
     */
    public boolean canShow(HomeToolBarOperationCMSData data) {
        if (data == null) {
            return false;
        }
        // A start or end time of 0 or less disables that bound.
        boolean expired = data.endTime > 0L && Clock2.now() > data.endTime;
        boolean notStarted = data.startTime > 0L && Clock2.now() < data.startTime;
        if (expired || notStarted) {
            return false;
        }

        if (this.fatigueData == null) {
            // Loaded at most once per instance while a record exists; unreadable JSON counts the
            // same as no record.
            String json = PrefsUtil.getStringIn(AppContextHolder.getContext(), "1C2D8428FF9385EB", "7DDF509751984612420CB3ADD887C4C3", "");
            HomeToolbarFatigueData stored = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    stored = JSON.parseObject(json, HomeToolbarFatigueData.class);
                } catch (Exception e) {
                    stored = null;
                }
            }

            this.fatigueData = stored;
            // Nothing stored means nothing has been shown, so the operation is allowed;
            // fatigueData stays null and the next call reads preferences again.
            if (stored == null) {
                return true;
            }
        }

        // Counts belong to one task, so a different task id is allowed with no limits applied.
        if (!TextUtils.equals(this.fatigueData.taskId, data.taskId)) {
            return true;
        }
        // A missing limit blocks showing, and a non-numeric one makes parseInt throw. Example:
        // limit "5" with 5 recorded shows gives 5 <= 5, so false.
        if (data.showTimesLimit == null || Integer.parseInt(data.showTimesLimit) <= this.fatigueData.showTimes) {
            return false;
        }
        if (data.clickTimesLimit == null || Integer.parseInt(data.clickTimesLimit) <= this.fatigueData.clickTimes) {
            return false;
        }
        // Daily limits only apply when the operation was already shown today
        if (!TextUtils.equals(this.fatigueData.showDay, DateFormat.getDateInstance().format(new Date()))) {
            return true;
        }
        // Both daily limits must be present and not yet reached; clicks count only when made today.
        return data.showTimesLimitDay != null
                && Integer.parseInt(data.showTimesLimitDay) > this.fatigueData.showTimesDay
                && data.clickTimesLimitDay != null
                && (!TextUtils.equals(this.fatigueData.clickDay, this.fatigueData.showDay)
                        || Integer.parseInt(data.clickTimesLimitDay) > this.fatigueData.clickTimesDay);
    }

    /**
     * Starts a fresh record when none exists or the task changed, then counts the show and
     * persists the record.
     */
    public void recordShow(HomeToolBarOperationCMSData data) {
        if (data != null) {
            HomeToolbarFatigueData current = this.fatigueData;
            if (current == null || !TextUtils.equals(current.taskId, data.taskId)) {
                this.fatigueData = new HomeToolbarFatigueData();
                this.fatigueData.taskId = data.taskId;
            }

            String today = DateFormat.getDateInstance().format(new Date());
            HomeToolbarFatigueData fatigue = this.fatigueData;
            ++fatigue.showTimes;
            // The daily count restarts at 1 on the first show of a new day.
            if (TextUtils.equals(fatigue.showDay, today)) {
                ++this.fatigueData.showTimesDay;
            } else {
                this.fatigueData.showTimesDay = 1;
            }

            this.fatigueData.showDay = today;
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "1C2D8428FF9385EB", "7DDF509751984612420CB3ADD887C4C3", JSON.toJSONString(this.fatigueData));
        }
    }

    public void recordClick() {
        // Clicks are dropped unless canShow or recordShow has already put a record in memory; the
        // task id is not checked here.
        if (this.fatigueData != null) {
            String today = DateFormat.getDateInstance().format(new Date());
            HomeToolbarFatigueData fatigue = this.fatigueData;
            ++fatigue.clickTimes;
            if (TextUtils.equals(fatigue.clickDay, today)) {
                ++this.fatigueData.clickTimesDay;
            } else {
                this.fatigueData.clickTimesDay = 1;
            }

            this.fatigueData.clickDay = today;
            PrefsUtil.putStringIn(AppContextHolder.getContext(), "1C2D8428FF9385EB", "7DDF509751984612420CB3ADD887C4C3", JSON.toJSONString(this.fatigueData));
        }
    }
}
