package app.swipe;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import app.analytics.config.AppContextHolder;
import gesture3.ScoreModel;
import app.sensordata.DataNode;
import app.sensordata.TouchDeviceDataNode;
import lorverex.util.ValueFormatter;

import java.util.HashMap;

/**
 * 点击事件：从 TouchDeviceDataNode 拷贝点击瞬间的物理属性（坐标/压力/面积/指针数/方向/显示屏），
 * 写入会话事件列表后，在日志导出时调用 {@link #toLogString(long)}{@code (baselineTimestamp)} 生成可读行；
 * 通用上报时调用 {@link #toRecord()} 转成标准 DTO。
 */
public class UserClickEvent extends app.model6.BaseRecord {
    /**
     * 压力
     */
    private float pressure;
    /**
     * 面积
     */
    private float size;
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
    private float x;                // 点击的 X
    private float y;                // 点击的 Y
    /**
     * 显示屏设备 id（来自 TouchDeviceDataNode）
     */
    private int displayIndex;
    /**
     * 显示屏设备名称（来自 TouchDeviceDataNode）
     */
    private String displayName;

    /**
     * 从 iu 事件数据节点拷贝点击事件的设备与位置快照。
     * 仅接受 {@link TouchDeviceDataNode}，从中提取 x/y/压力/面积/指针数/方向/显示屏 等物理字段；其他类型的 DataNode 不做处理并返回 false。
     *
     * @param dataNode iu 事件数据节点，期望类型 {@link TouchDeviceDataNode}
     * @return 拷贝是否成功：传入 TouchDeviceDataNode 返回 true，否则（传入 null 或其他类型）返回 false
     */
    @Override
    public boolean accepts(DataNode dataNode) {
        // A null dataNode fails this instanceof check, so null returns false and leaves every
        // field unchanged.
        if (dataNode instanceof TouchDeviceDataNode) {
            TouchDeviceDataNode deviceNode = (TouchDeviceDataNode) dataNode;
            //本次操作的x，y
            this.x = deviceNode.getX();
            this.y = deviceNode.getY();
            this.pressure = deviceNode.getPressure();
            this.size = deviceNode.getSize();
            // The timestamp is copied from the node rather than read from the clock, so the
            // log-line duration reflects when the touch happened, not when it was copied.
            this.setOffset(deviceNode.getTimestamp());
            this.pointerCount = deviceNode.getPointCount();
            // The node's device id is stored as displayIndex and later selects the per-display
            // scoring in buildPayload.
            this.displayIndex = deviceNode.getDeviceId();
            this.displayName = deviceNode.getDeviceName();
            this.touchType = deviceNode.getToolType();
            this.orientation = deviceNode.getOrientation();
            return true;
        }
        return false;
    }

    /**
     * 把当前点击事件序列化成日志行（与 {@link #buildPayload()} 共用字段拼装逻辑）。
     *
     * @param baselineTimestamp 会话基线时间戳（ms），用于把事件绝对时间换算成相对时长
     * @return 可写入日志文件的单行字符串形式，末尾为相对时长
     */
    @Override
    public String describe(long baselineTimestamp) {
        // Relative duration is the event's absolute timestamp minus the session baseline. For
        // example, an event at 1500 with a baseline of 1000 ends the line with 500.
        long costTime = getOffset() - baselineTimestamp;
        // The payload already ends with an ITEM separator, so the duration is appended straight
        // after it with no extra separator.
        return buildPayload().append(costTime).toString();
    }

    /**
     * 把当前点击事件转换为可上报的 {@link base.EventDataItem}（填装 source/eventType/eventName/uniqueId/payload/timestamp）。
     *
     * @return 上报用的 DTO
     */
    @Override
    public app.model6.EventDataItem createRecord() {
        app.model6.UploadItemBuilder record = new app.model6.UploadItemBuilder();
        // The source, type and name here must stay equal to getCategory, getEventType and
        // getEventName, and to the header in buildPayload.
        record.setName("LorveRex");
        record.setLevel(2101);
        record.setMessage("u_click");
        record.setFlags(getFlags());
        HashMap<String, Object> payload = new HashMap<>();
        // Upload values are the raw copied quantities. Only the log line passes x/y/p/s through
        // the score provider.
        payload.put("pc", pointerCount);
        payload.put("tt", touchType);
        payload.put("or", orientation);
        payload.put("x", x);
        payload.put("y", y);
        payload.put("p", pressure);
        payload.put("s", size);
        // dio/dio_n are read from the device context at upload time, while dis/dis_n are the
        // display captured with the event. The two pairs can differ.
        payload.put("dio", AppContextHolder.getProvider().getScore());
        payload.put("dio_n", AppContextHolder.getProvider().getDescription());
        payload.put("dis", displayIndex);
        payload.put("dis_n", displayName);
        record.setAttributes(payload);
        // The upload timestamp is the absolute event time; no baseline is subtracted here, unlike
        // toLogString.
        record.value = getOffset();
        return record;
    }

    /**
     * 本事件的事件名（用于日志行与上报时的 eventName 字段）。
     *
     * @return 固定返回 "u_click"
     */
    @Override
    public String getMessage() {
        return "u_click";
    }

    /**
     * 本事件的事件类型码。
     *
     * @return 2101
     */
    @Override
    public int getLevel() {
        return 2101;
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
     * 拼装点击事件的 payload 字段串（日志行的核心部分，不含相对时长）。
     * <p>
     * 字段顺序固定：分类 → 事件类型 → 事件名 → pc（指针数）→ tt（触屏类型）→ or（方向）→ x/y/p/s（按显示屏换算后的物理量）→ dio/dio_n（当前默认显示屏）→ dis/dis_n（事件采集时的显示屏 id/name）。
     *
     * @return 可继续 append 的 {@link StringBuilder}（包含末尾的 ITEM 分隔符），由 {@link #toLogString(long)} / {@link #toString()} 在外层拼时间戳
     */
    public StringBuilder buildPayload() {
        // 头部字段之间用 ITEM 分隔，键值对之间用 KV 分隔
        StringBuilder sb = new StringBuilder()
                .append("LorveRex").append(Separator.ITEM.split())
                .append(2101).append(Separator.ITEM.split())
                .append("u_click").append(Separator.ITEM.split())
                .append("pc=").append(pointerCount).append(kvSeparator())
                .append("tt=").append(touchType).append(kvSeparator())
                .append("or=").append(orientation == 0 ? "0" : ValueFormatter.formatTwoDecimals(orientation)).append(kvSeparator())
                .append("x=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getPivotX(displayIndex, x, orientation))).append(kvSeparator())
                .append("y=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getPivotY(displayIndex, y, orientation))).append(kvSeparator())
                .append("p=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getScaleFactor(displayIndex, pressure))).append(kvSeparator())
                .append("s=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getRotation(displayIndex, size))).append(kvSeparator())
                .append("dio=").append(AppContextHolder.getProvider().getScore()).append(kvSeparator())
                .append("dio_n=").append(AppContextHolder.getProvider().getDescription()).append(kvSeparator())
                .append("dis=").append(displayIndex).append(kvSeparator())
                .append("dis_n=").append(displayName).append(Separator.ITEM.split());
        // The builder is returned open, ending with an ITEM separator, so callers append a
        // timestamp or duration directly.
        return sb;
    }

    /**
     * 拼装 payload 中「键值对」之间的分隔符（供 {@link #buildPayload()} 使用）。
     *
     * @return 分隔符字符串（来自 {@link Separator#KV}）
     */
    String kvSeparator() {
        // Key-value pairs inside the payload are joined by KV, while the header fields and the
        // payload's end use ITEM.
        return Separator.KV.split();
    }

    /**
     * 调试用字符串：{@code buildPayload().append(timestamp)}，等价于 {@link #toLogString(long)} 中 baseline=0 的情形。
     *
     * @return payload 行尾部追加绝对时间戳的形式
     */
    @Override
    public String toString() {
        // This appends the absolute timestamp, so the result matches toLogString(0).
        return buildPayload().append(getOffset()).toString();
    }

}
