/*
 * Captures one fling gesture from a TouchFlingDataNode and renders it in two ways. createRecord
 * puts the stored start and end coordinates, pressures and sizes into an upload record unchanged.
 * buildPayload passes each of them through the current ScoreModel handler for the stored display
 * and prints them with four decimals. describe and toString both reuse buildPayload and differ
 * only in the trailing time, which describe makes relative to a session baseline and toString
 * leaves absolute. When the session's addEvent receives a fling, setFlags stores the page index,
 * the open swipe batch is closed, and an upload check is posted if a sink is set.
 */
package app.swipe;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import app.analytics.config.AppContextHolder;
import gesture3.ScoreModel;
import app.sensordata.DataNode;
import app.sensordata.TouchFlingDataNode;
import lorverex.util.ValueFormatter;

import java.util.HashMap;

/**
 * 滑动（fling）事件：从 TouchFlingDataNode 拷贝起点/终点坐标、首尾压力/面积、时间、指针数、方向、触屏类型、显示屏 id/名称。
 * 与 {@link UserClickEvent} 镜像对称——同样在日志导出时调用 {@link #toLogString(long)}，通用上报时调用 {@link #toRecord()}。
 */
public class UserFlingEvent extends app.model6.BaseRecord {
    /**
     * Raw end y as reported by the node; it is transformed only when printed by buildPayload.
     */
    private float endY;                        // 结束 Y
    private float startY;                      // 起点 Y
    private float endSize;                     // 结束 size
    private float startX;                      // 起点 X
    private float startPressure;               // 起点压力
    private float endX;                        // 结束 X
    private float endPressure;                 // 结束压力
    /**
     * 指针数
     */
    private int pointerCount;

    /**
     * 触屏工具类型
     */
    private int touchType;
    /**
     * 方向
     */
    private float orientation;
    /**
     * 显示屏设备 id
     */
    private int displayIndex;
    /**
     * 显示屏设备名称
     */
    private String displayName;
    /**
     * Raw start size; buildPayload prints it through the handler's getRotation, while createRecord
     * uploads it unchanged as ss.
     */
    private float startSize;                   // 起点 size

    /**
     * 从 iu 事件数据节点拷贝滑动事件的设备与轨迹快照。
     * 仅接受 {@link TouchFlingDataNode}，把轨迹的起终点坐标、首尾压力/面积、时间、指针数、方向、显示屏 id/名称逐一拷贝到本对象；其他类型返回 false。
     *
     * @param dataNode iu 事件数据节点，期望类型 {@link TouchFlingDataNode}
     * @return 拷贝是否成功：传入 TouchFlingDataNode 返回 true，否则返回 false
     */
    @Override
    public boolean accepts(DataNode dataNode) {
        // Any other node type, including null, leaves every field at its previous value and
        // returns false.
        if (dataNode instanceof TouchFlingDataNode) {
            TouchFlingDataNode deviceNode = (TouchFlingDataNode) dataNode;
            this.startX = deviceNode.getStartX();
            this.startY = deviceNode.getStartY();
            this.startPressure = deviceNode.getStartPressure();
            this.startSize = deviceNode.getStartSize();
            this.endX = deviceNode.getEndX();
            this.endY = deviceNode.getEndY();
            this.endPressure = deviceNode.getEndPressure();
            this.endSize = deviceNode.getEndSize();
            // The offset is the node's own timestamp, so describe and createRecord use the gesture
            // time.
            this.setOffset(deviceNode.getTimestamp());
            this.pointerCount = deviceNode.getPointCount();
            this.touchType = deviceNode.getToolType();
            this.orientation = deviceNode.getOrientation();
            this.displayIndex = deviceNode.getDeviceId();
            this.displayName = deviceNode.getDeviceName();
            return true;
        }
        return false;
    }

    /**
     * 把当前滑动事件序列化成日志行（与 {@link #buildPayload()} 共用字段拼装逻辑）。
     *
     * @param baselineTimestamp 会话基线时间戳（ms），相对时长 = 当前绝对时间 - 基线
     * @return 单行字符串，末尾为相对时长
     */
    @Override
    public String describe(long baselineTimestamp) {
        // The relative time is printed as a plain long right after the payload's closing ITEM
        // separator.
        long costTime = getOffset() - baselineTimestamp;
        return buildPayload().append(costTime).toString();
    }

    /**
     * 把当前滑动事件转换为可上报的 {@link base.EventDataItem}（填装 source/eventType/eventName/uniqueId/payload/timestamp）。
     *
     * @return 上报用的 DTO
     */
    @Override
    public app.model6.EventDataItem createRecord() {
        app.model6.UploadItemBuilder record = new app.model6.UploadItemBuilder();
        record.setName("LorveRex");
        // The type code and name are written here as literals rather than read from getLevel and
        // getMessage, so a change has to be made in both places.
        record.setLevel(2601);
        record.setMessage("u_fling");
        // Flags carry whatever setFlags stored, which in a session is the page index at the time
        // the fling was added.
        record.setFlags(getFlags());
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("pc", pointerCount);
        payload.put("tt", this.touchType);
        payload.put("or", orientation);
        payload.put("sx", startX);
        payload.put("sy", startY);
        payload.put("sp", startPressure);
        payload.put("ss", startSize);
        payload.put("ex", endX);
        payload.put("ey", endY);
        payload.put("ep", endPressure);
        payload.put("es", endSize);
        // dio and dio_n are read from the provider when the record is built, not when the fling
        // was captured.
        payload.put("dio", AppContextHolder.getProvider().getScore());
        payload.put("dio_n", AppContextHolder.getProvider().getDescription());
        payload.put("dis", displayIndex);
        payload.put("dis_n", displayName);
        record.setAttributes(payload);
        record.value = getOffset();
        return record;
    }

    /**
     * 本事件的事件名（用于日志行与上报时的 eventName 字段）。
     *
     * @return 固定返回 "u_fling"
     */
    @Override
    public String getMessage() {
        return "u_fling";
    }

    /**
     * 本事件的事件类型码。
     *
     * @return 2601
     */
    @Override
    public int getLevel() {
        return 2601;
    }

    /**
     * 本事件所属的上报分类。
     *
     * @return 固定为 "LorveRex"
     */
    @Override
    public String getUrl() {
        return "LorveRex";
    }

    /**
     * 拼装滑动事件的 payload 字段串（日志行的核心部分，不含相对时长）；与 {@link UserClickEvent#buildPayload()} 结构对称。
     * <p>
     * 字段顺序固定：分类 → 事件类型 → 事件名 → pc/tt/or → 起点 sx/sy/sp/ss → 终点 ex/ey/ep/es → 显示屏信息。
     *
     * @return 可继续 append 的 {@link StringBuilder}
     */
    public StringBuilder buildPayload() {
        // Every coordinate, pressure and size goes through the handler with the stored display
        // index, and x and y also take the orientation. Orientation itself prints as 0 when
        // exactly zero and with two decimals otherwise.
        StringBuilder sb = new StringBuilder()
                .append("LorveRex").append(Separator.ITEM.split())
                .append(2601).append(Separator.ITEM.split())
                .append("u_fling").append(Separator.ITEM.split())
                .append("pc=").append(pointerCount).append(kvSeparator())
                .append("tt=").append(touchType).append(kvSeparator())
                .append("or=").append(orientation == 0 ? "0" : ValueFormatter.formatTwoDecimals(orientation)).append(kvSeparator())
                .append("sx=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getPivotX(displayIndex, startX, orientation))).append(kvSeparator())
                .append("sy=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getPivotY(displayIndex, startY, orientation))).append(kvSeparator())
                .append("sp=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getScaleFactor(displayIndex, startPressure))).append(kvSeparator())
                .append("ss=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getRotation(displayIndex, startSize))).append(kvSeparator())
                .append("ex=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getPivotX(displayIndex, endX, orientation))).append(kvSeparator())
                .append("ey=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getPivotY(displayIndex, endY, orientation))).append(kvSeparator())
                .append("ep=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getScaleFactor(displayIndex, endPressure))).append(kvSeparator())
                .append("es=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getRotation(displayIndex, endSize))).append(kvSeparator())
                .append("dio=").append(AppContextHolder.getProvider().getScore()).append(kvSeparator())
                .append("dio_n=").append(AppContextHolder.getProvider().getDescription()).append(kvSeparator())
                .append("dis=").append(displayIndex).append(kvSeparator())
                .append("dis_n=").append(displayName).append(Separator.ITEM.split());
        // The returned builder already ends with an ITEM separator, so callers append the time
        // directly.
        return sb;
    }

    /**
     * 拼装 payload 中「键值对」之间的分隔符（供 {@link #buildPayload()} 使用）。
     *
     * @return 分隔符字符串（来自 {@link Separator#KV}）
     */
    String kvSeparator() {
        return Separator.KV.split();
    }

    /**
     * 调试用字符串：{@code buildPayload().append(timestamp)}，等价于 {@link #toLogString(long)} 中 baseline=0 的情形。
     *
     * @return payload 行尾部追加绝对时间戳的形式
     */
    @Override
    public String toString() {
        // Unlike describe, the trailing value is the absolute offset rather than a time relative
        // to a baseline.
        return buildPayload().append(getOffset()).toString();
    }

}
