/*
 * Keeps one row of the dc_userBehavior_node table, both as column fields and as the tracker's
 * fields, and moves it between memory, the database and an upload event. Reading goes queryNodes →
 * fromCursor → readColumns. Writing goes insert → writeColumns → save, which builds attrs and
 * inserts through BehaviorTracker, or goes through update, which rewrites the row found by seqId.
 * uploadSave and uploadUpdate send a JSON snapshot when node upload is switched on. Order matters:
 * update needs a seqId from save or a query, and uploadSave sends nothing until save has built
 * attrs.
 */
package velsaro.store;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import args.BehaviorArgsFormatter;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.tmall.android.dai.internal.database.SqliteConnection;
import monitor.BehaviXErrorLogger;
import org.tensorflow.contrib.tmall.sqlite.Cursor;
import app.session3.SessionState;
import tracker.BehaviorTracker;

/**
 * 规范化的用户行为数据结构
 */
public class UserActionNode {
    /**
     * −1 until save() gets an insertedId or the row is read back; update() refuses to run while it
     * is negative.
     */
    public long seqId = -1;
    /**
     * Taken from the insert result's bx_seq_id when positive; update() matches it in its second
     * where clause.
     */
    public long bxSeqId = -1; //bx_seq_id
    public String sessionId = ""; //会话id
    public String bizId = "";
    public String scene = "";//环境或页面
    public long createTime = 0;
    public long updateTime = 0;
    public String userId = "";

    public String actionType = "";
    public String actionName = "";
    public long actionDuration = 0;

    public String actionArgs;
    public String bizArgs;

    public JSONObject jsonArgs;

    public Map<String, String> bizArgsMap = new HashMap<>();
    /**
     * Per-node values kept only in memory; Collections.synchronizedMap makes each get and put lock
     * the map.
     */
    private Map<String, Object> extras = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Null until save() runs; each save replaces it with a fresh snapshot of the columns.
     */
    private Map<String, Object> attrs;

    public String fromScene = "";
    public String toScene = "";
    public String reserve2 = "";

    public boolean isFirstEnter = false;

    /**
     * The fields the tracker fills (UserActionTrack). They stand for the columns above:
     * id = seqId, action = actionType, contentId = actionName (when set), duration = actionDuration,
     * nodeArgs = actionArgs (jsonArgs above is its parsed form), firstPageView = isFirstEnter,
     * originArgs = bizArgs and argMap = bizArgsMap. insert() and update() write them into the
     * columns; nodes read back from the table get them from the columns. sourceType ("bx" or
     * "ut") has no column and stays in memory.
     */
    public long id = -1;
    public String action = "";
    public String contentId = "";
    public long duration = 0;
    public String nodeArgs;
    public boolean firstPageView = false;
    public String originArgs;
    public Map<String, String> argMap;
    public String sourceType = "";


    public UserActionNode() {

    }

    /**
     * Builds the SQL from the filter map, adds createTime>=startTime when startTime is not
     * negative, and keeps only the newest rows by seqId when nodeCount is positive. Example: a map
     * that formats to no clause, startTime 1000 and nodeCount 20 give, spacing aside, select *
     * from dc_userBehavior_node where createTime>=1000 order by seqId DESC limit 0,20. Returns
     * null when there is no connection, when there are no rows, or on an exception (logged, cursor
     * closed), so callers must check for null.
     */
    public static ArrayList<UserActionNode> queryNodes(Map<String, String> map, int nodeCount, long startTime) {
        Cursor rawQuery = null;
        try {
            StringBuilder b = new StringBuilder();
            b.append("select * from dc_userBehavior_node ");
            String e = BehaviorArgsFormatter.toWhereClause(map, true);
            b.append(e);
            if (startTime >= 0) {
                // An empty clause means the time filter has to open the where itself; otherwise it
                // is joined with and.
                if (TextUtils.isEmpty(e)) {
                    b.append(" where ");
                } else {
                    b.append(" and ");
                }
                b.append(" createTime>=");
                b.append(startTime);
                b.append(" ");
            }
            if (nodeCount > 0) {
                b.append(" order by seqId DESC limit 0,");
                b.append(nodeCount);
            }
            String sql = b.toString();

            SqliteConnection dbOrNull = SqliteConnection.getInstance();

            if (dbOrNull == null) {
                return null;
            }

            Cursor cursor = rawQuery = dbOrNull.rawQuery(sql, null);

            int count = cursor.getCount();
            if (count <= 0) {
                rawQuery.close();
                return null;
            }

            ArrayList<UserActionNode> nodes = new ArrayList<>();

            while (rawQuery.moveToNext()) {
                UserActionNode node = fromCursor(rawQuery);
                nodes.add(node);
            }

            rawQuery.close();

            return nodes;
        } catch (Exception e2) {
            e2.getMessage();
            if (rawQuery != null) {
                rawQuery.close();
            }
            BehaviXErrorLogger.logException("getLatestNodesException", null, null, e2);
            return null;
        }
    }

    public static ArrayList<UserActionNode> queryUserActions(Map<String, String> map, int nodeCount, long startTime) {
        return queryNodes(map, nodeCount, startTime);
    }

    /**
     * Reads strictly by column position, so it depends on the table's column order under select *.
     * Both time columns are stored as text; a parse error is logged and the later columns are
     * still read, and if the first time fails both times stay 0. bxSeqId, bizArgsMap and argMap
     * are not filled from the row.
     */
    public static UserActionNode fromCursor(Cursor cursor) {
        UserActionNode node = new UserActionNode();
        int index = 0;
        node.seqId = cursor.getLong(index++);
        node.sessionId = cursor.getString(index++);
        node.bizId = cursor.getString(index++);
        node.scene = cursor.getString(index++);
        try {
            String reserve = cursor.getString(index);
            String reserve2 = cursor.getString(index + 1);
            if (!TextUtils.isEmpty(reserve)) {
                node.createTime = Long.parseLong(reserve);
            }

            if (!TextUtils.isEmpty(reserve2)) {
                node.updateTime = Long.parseLong(reserve2);
            }
        } catch (Exception e) {
            BehaviXErrorLogger.logException("getUserActionNodeWithCursor", null, null, e);
        }
        // Skips both time columns whether or not parsing succeeded, which keeps the later indexes
        // aligned.
        index += 2;
        node.userId = cursor.getString(index++);

        node.actionType = cursor.getString(index++);
        node.actionName = cursor.getString(index++);

        node.actionDuration = cursor.getLong(index++);

        String str1 = cursor.getString(index++);
        String str2 = cursor.getString(index++);

        node.actionArgs = str1;
        node.bizArgs = str2;
        // Stored as an integer; only 1 reads as true.
        node.isFirstEnter = (cursor.getInt(index++) == 1);
        node.fromScene = cursor.getString(index++);
        node.toScene = cursor.getString(index++);
        // 第15列不读取
        index++;
        node.reserve2 = cursor.getString(index++);
        // Copies the columns into the tracker fields, so code reading id, action and the rest sees
        // the row.
        node.readColumns();

        return node;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Object getExtra(String k) {
        if (this.extras != null) {
            return this.extras.get(k);
        }
        return null;
    }

    public void putExtra(String k, Object v) {
        if (this.extras != null)
            this.extras.put(k, v);
    }


    /**
     * Stamps userId from SessionState.sessionTag, then snapshots the columns into attrs, turning
     * nulls into empty strings and isFirstEnter into 1 or 0. The insert's result map decides the
     * outcome: a positive Long insertedId becomes seqId, is added to attrs for a later uploadSave,
     * and is returned; otherwise the result and attrs are logged and −1 is returned. bxSeqId is
     * taken independently whenever it is positive.
     */
    public long save() {
        userId = SessionState.sessionTag;

        attrs = Collections.synchronizedMap(new HashMap<String, Object>());

        attrs.put("sessionId", sessionId == null ? "" : sessionId);
        attrs.put("bizId", bizId == null ? "" : bizId);
        attrs.put("scene", scene == null ? "" : scene);

        attrs.put("createTime", createTime);
        attrs.put("updateTime", updateTime);

        attrs.put("userId", userId == null ? "" : userId);

        attrs.put("actionType", actionType == null ? "" : actionType);
        attrs.put("actionName", actionName == null ? "" : actionName);

        attrs.put("actionDuration", actionDuration);

        attrs.put("actionArgs", actionArgs == null ? "" : actionArgs);
        attrs.put("bizArgs", bizArgs == null ? "" : bizArgs);
        attrs.put("isFirstEnter", isFirstEnter ? 1 : 0);

        attrs.put("fromScene", fromScene == null ? "" : fromScene);
        attrs.put("toScene", toScene == null ? "" : toScene);
        attrs.put("reserve2", reserve2 == null ? "" : reserve2);

        Map<String, Object> rst = BehaviorTracker.getInstance().insert("userBehavior", "node", this.createTime + "", attrs);

        Object objSeqId = rst.get("insertedId");
        Object objBxSeqId = rst.get("bx_seq_id");
        if (objBxSeqId instanceof Long && ((Long) objBxSeqId) > 0) {
            bxSeqId = (long) objBxSeqId;
        }
        if (objSeqId instanceof Long && ((Long) objSeqId) > 0) {
            seqId = (long) objSeqId;
            attrs.put("seqId", seqId);

            return seqId;

        } else {
            BehaviXErrorLogger.logSaveError("node_save", scene, actionType, actionName, rst, attrs);

        }
        return -1;
    }

    /**
     * Works only for a node with a seqId. Tracker fields are copied over the columns first, so
     * changes made through them reach the row; userId is written as it stands and is not restamped
     * as in save().
     */
    public int update() {
        if (seqId < 0) {
            return -1;
        }
        writeColumns();

        ContentValues values = new ContentValues();

        values.put("sessionId", sessionId == null ? "" : sessionId);
        values.put("bizId", bizId == null ? "" : bizId);
        values.put("scene", scene == null ? "" : scene);

        values.put("createTime", createTime);
        values.put("updateTime", updateTime);

        values.put("userId", userId == null ? "" : userId);

        values.put("actionType", actionType == null ? "" : actionType);
        values.put("actionName", actionName == null ? "" : actionName);
        values.put("actionDuration", actionDuration);

        values.put("actionArgs", actionArgs == null ? "" : actionArgs);

        // bizArgsMap不为空时优先使用
        String bizArgsStr = bizArgsMap != null && bizArgsMap.size() > 0 ? BehaviorArgsFormatter.format(bizArgsMap) : bizArgs;
        if (bizArgsStr == null) {
            bizArgsStr = "";
        }

        values.put("bizArgs", bizArgsStr.replace("'", "''"));

        values.put("isFirstEnter", isFirstEnter ? 1 : 0);

        values.put("fromScene", fromScene == null ? "" : fromScene);
        values.put("toScene", toScene == null ? "" : toScene);
        values.put("reserve2", reserve2 == null ? "" : reserve2);

        // The row is matched by seqId in one clause and by bxSeqId in the other; both go to
        // BehaviorTracker.update, and the row count it reports decides success.
        String where = "seqId=" + seqId;
        String bx_where = "seqId=" + bxSeqId;

        int update = BehaviorTracker.getInstance().update("dc_userBehavior_node", values, where, bx_where, null, 0);

        if (update > 0) {
            values.put("seqId", seqId);
            return update;
        }
        BehaviXErrorLogger.logError("node_save", this.scene, this.actionType, this.actionName, null, "write_database_error", "update node error");
        return -1;
    }

    /** Writes the tracker's fields into the columns and saves the node; the new seqId, or -1. */
    public long insert() {
        writeColumns();
        return save();
    }

    /** After a successful update(): sends the updated node, as uploadUpdate(). */
    public void flushUpdate() {
        uploadUpdate();
    }

    /** After a successful insert(): sends the saved node, as uploadSave(). */
    public void markPending() {
        uploadSave();
    }

    /**
     * actionType, actionDuration, actionArgs and isFirstEnter are always overwritten, even by
     * empty or null tracker values, while actionName, bizArgs and bizArgsMap change only when the
     * tracker value is set. Example: with contentId empty, an actionName set directly survives,
     * but an actionType set directly is replaced by action, which is "" by default.
     */
    private void writeColumns() {
        actionType = action;
        if (!TextUtils.isEmpty(contentId)) {
            actionName = contentId;
        }
        actionDuration = duration;
        actionArgs = nodeArgs;
        isFirstEnter = firstPageView;
        if (originArgs != null) {
            bizArgs = originArgs;
        }
        if (argMap != null) {
            bizArgsMap = argMap;
        }
    }

    /**
     * The reverse copy, except argMap and sourceType, which keep their current values.
     */
    private void readColumns() {
        id = seqId;
        action = actionType;
        contentId = actionName;
        duration = actionDuration;
        nodeArgs = actionArgs;
        firstPageView = isFirstEnter;
        originArgs = bizArgs;
    }

    /**
     * Sends the attrs snapshot from the last save(), including seqId after a successful insert, as
     * a single user_action_args JSON argument.
     */
    public void uploadSave() {
        if (BehaviXSwitch.isNodeUploadEnabled() && attrs != null) {
            TBS.Ext.commitEvent("User_Action", 19999, "upload_node_save", null, null,
                    new String[]{"user_action_args=" + JSON.toJSONString(attrs)});
        }
    }

    /**
     * Builds a fresh map from the current columns, seqId included, without using the attrs field,
     * so it can run without a prior save().
     */
    public void uploadUpdate() {
        Map<String, Object> attrs = new HashMap<>();

        attrs.put("sessionId", sessionId == null ? "" : sessionId);
        attrs.put("bizId", bizId == null ? "" : bizId);
        attrs.put("scene", scene == null ? "" : scene);

        attrs.put("createTime", createTime);
        attrs.put("updateTime", updateTime);

        attrs.put("userId", userId == null ? "" : userId);

        attrs.put("actionType", actionType == null ? "" : actionType);
        attrs.put("actionName", actionName == null ? "" : actionName);

        attrs.put("actionDuration", actionDuration);

        attrs.put("actionArgs", actionArgs == null ? "" : actionArgs);
        attrs.put("bizArgs", bizArgs == null ? "" : bizArgs);

        attrs.put("isFirstEnter", isFirstEnter ? 1 : 0);
        attrs.put("fromScene", fromScene == null ? "" : fromScene);
        attrs.put("toScene", toScene == null ? "" : toScene);
        attrs.put("seqId", seqId);
        attrs.put("reserve2", reserve2);

        if (BehaviXSwitch.isNodeUploadEnabled()) {
            TBS.Ext.commitEvent("User_Action", 19999, "upload_node_update", null, null,
                    new String[]{"user_action_args=" + JSON.toJSONString(attrs)});
        }
    }
}
