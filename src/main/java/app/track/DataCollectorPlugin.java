/*
 * Turns tracking events into user-track records and checks them against the compute service's Ut
 * trigger matchers. onEvent skips "acce" and "gyro" events and builds a UserTrackDO from the
 * event's page, name and arguments. It passes that record with the matcher set to selectTriggered.
 * For each trigger code returned, it flattens the record into a string map and submits it with the
 * code to the compute service at NORMAL priority. Hit counters live on the TriggerCondition
 * objects, so multi-hit triggers accumulate across events.
 */
package app.track;

import android.text.TextUtils;

import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.compute.ComputeServiceImpl;
import com.tmall.android.dai.internal.usertrack.UserTrackDO;
import com.tmall.android.dai.model.DAIModelTriggerType;

import daienv.DaiEnvironment;

import app.adapter.AdapterBinder;

import app.trigger.TriggerCondition;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.trackevent.EventListener2;
import app.trackevent.TrackEvent;

class DataCollectorPlugin implements EventListener2 {

    /**
     * Returns null for a null or empty matcher set; otherwise returns a set of codes, which may be
     * empty. Entries whose b field is not a TriggerCondition are skipped, because the failed cast
     * is swallowed and leaves condition null.
     */
    private Set<String> selectTriggered(Set<ComputeServiceImpl.a_2> matchers,
            UserTrackDO track) {
        if (matchers != null && !matchers.isEmpty()) {
            HashSet<String> triggerCodes;
            triggerCodes = new HashSet<>();
            TriggerCondition condition;
            for (ComputeServiceImpl.a_2 info:matchers) {
                if(info == null)
                    continue;
                condition = null;
                try {
                    condition = (TriggerCondition) info.b;
                } catch (Exception e) {}
                if (condition != null
                        && condition.matches(track)) {
                    // 需要命中多次才触发时累计命中次数
                    if (condition.getRequiredCount() > 1) {
                        // Example: with a required count of 3, the condition fires on its third
                        // match and its counter returns to 0, so three more matches are needed to
                        // fire again.
                        condition.setHitCount(condition.getHitCount() + 1);
                        if (condition.getHitCount() >= condition.getRequiredCount()) {
                            condition.setHitCount(0);
                            triggerCodes.add(info.a);
                        }
                    } else {
                        triggerCodes.add(info.a);
                    }
                }
            }
            return triggerCodes;
        }
        return null;
    }

    @Override
    public void onEvent(TrackEvent track) {
        if(track.eventName.equals(("acce")) || track.eventName.equals(("gyro")))
        {
            return;
        }
        DAIComputeService dc = DaiEnvironment.getInstance().getComputeService();

        Set<ComputeServiceImpl.a_2> utMatchers =
                ((ComputeServiceImpl)dc).d(DAIModelTriggerType.Ut);
        UserTrackDO trackUt = new UserTrackDO();
        // The page name joins page and event name with a dot; the dispatch loop below keeps only
        // the part before the first dot.
        trackUt.setPageName(track.page+ "." + track.eventName);
        trackUt.setEventId(-19999);
        if(track.args != null && track.args.get("arg1") != null)
        {
            trackUt.setArg1(track.args.get("arg1").toString());
        }

        if(track.args != null && track.args.get("arg2") != null)
        {
            trackUt.setArg2(track.args.get("arg2").toString());
        }


        String arg3 = track.arg3;
        if (arg3 != null) {
            trackUt.setArg3(arg3);
        }
        // Every non-null argument is stored as its toString value. If anything throws while
        // copying, setArgs is never called and the record keeps no args.
        if (track.args != null) {
            try {
                HashMap<String, String> progs = new HashMap<>();
                for (Map.Entry<String, Object> arg : track.args.entrySet()) {
                    Object value = arg.getValue();
                    if (value == null)
                        continue;
                    String valString = value.toString();
                    if(valString != null)
                        progs.put(arg.getKey(),valString);
                }
                trackUt.setArgs(progs);
            } catch (Exception e) {}
        }
        Set<String> utTriggeredCodes = null;
        try {
            utTriggeredCodes = selectTriggered(utMatchers, trackUt);
        } catch (Exception e) {
            com.taobao.mrt.utils.MRTLogger.logError("WADataCollectorPlugin",e.toString(),null);
        }
        // Null here means no matchers were available or selection threw, and the event is dropped.
        if (utTriggeredCodes == null)
            return;
        HashMap<String, String> map;
        Map<String,String> args;
        long auctionId;

        // Each triggered code gets its own fresh map, though all maps are built from the same
        // record.
        for (String code : utTriggeredCodes) {
            map = new HashMap<>();
            map.put("type", "utext");
            String page = trackUt.getPageName();
            if (!TextUtils.isEmpty(page)) {
                // split takes a regular expression, hence the escaped dot; page "home" with event
                // "click" gives "home.click" and then "home".
                String[] split = page.split("\\.");
                if (split != null && split.length > 0) {
                    map.put("page", split[0]);
                } else {
                    map.put("page", "");
                }
            }
            map.put("eventId", trackUt.getEventId() + "");
            map.put("arg1", trackUt.getArg1() == null ? "" : trackUt.getArg1());
            map.put("arg2", trackUt.getArg2() == null ? "" : trackUt.getArg2());
            map.put("arg3", trackUt.getArg3() == null ? "" : trackUt.getArg3());
            args = trackUt.getArgs();
            // Arguments are joined as key=value pairs separated by commas, in the map's iteration
            // order. A null value is written as nothing after the equals sign.
            StringBuilder ab = new StringBuilder();
            if (args != null) {
                String val;
                for (Map.Entry<String,String> entry : args.entrySet()) {
                    String key = entry.getKey();
                    if (key != null) {
                        val = args.get(key);
                        if (ab.length() > 0) {
                            ab.append(",");
                        }
                        ab.append(key);
                        ab.append("=");
                        if (val == null) {
                            ab.append("");
                        } else {
                            ab.append(val);
                        }
                    }
                }
            }
            map.put("args", ab.toString());
            // ownerId is added only when an adapter is bound, and a null user id becomes an empty
            // string.
            if (AdapterBinder.getInstance() != null) {
                // 获取当前用户id
                String userId = AdapterBinder.getInstance().getUserId();
                if (userId == null) {
                    userId = "";
                }
                map.put("ownerId",userId);
            }
            // When the record has no positive auction id, item_id from the args is parsed. A
            // missing or non-numeric value makes Long.parseLong throw NumberFormatException, so
            // the id becomes 0 and is then sent as an empty string.
            if (trackUt.getAuctionId() <= 0) {
                String itemId = args.get("item_id");
                try {
                    auctionId = Long.parseLong(itemId);
                } catch (NumberFormatException e) {
                    auctionId = 0;
                }
                trackUt.setAuctionId(auctionId);
            }
            map.put("auctionId",trackUt.getAuctionId() == 0 ? "" : "" + trackUt.getAuctionId());
            map.put("pageStayTime", "" + trackUt.getPageStayTime());
            // createTime carries the arg3 text, so a null arg3 becomes the string "null" here,
            // unlike the arg3 entry above.
            map.put("createTime","" + trackUt.getArg3());
            map.put("sessionId",
                    trackUt.getSesionId() == null ? "" : trackUt.getSesionId());
            ((ComputeServiceImpl)DaiEnvironment.getInstance().getComputeService()).a(code, map,
                    DAIComputeService.TaskPriority.NORMAL, null);
        }
    }
}
