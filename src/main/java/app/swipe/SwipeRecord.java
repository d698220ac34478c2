/*
 * Holds one touch sample of a swipe and renders it two ways. accepts copies the fields from a
 * touch data node, and createRecord packs the raw values into an upload item keyed by short names.
 * buildPayload instead writes a separator-joined text line, in which x, y, pressure and size first
 * pass through the provider's ScoreModel for the sample's display. The regression scores start at
 * -1, are set later by SwipeFilter and appear only in the text line.
 */
package app.swipe;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import java.util.HashMap;
import java.util.Map;

import app.analytics.config.AppContextHolder;
import app.model6.BaseRecord;
import app.model6.EventDataItem;
import app.model6.UploadItemBuilder;
import gesture3.ScoreModel;
import app.sensordata.DataNode;
import app.sensordata.TouchDeviceDataNode;
import lorverex.util.ValueFormatter;

/**
 * 滑动记录
 */
public class SwipeRecord extends BaseRecord {

    private int pointCount; //点数
    /**
     * Filled from the touch node's tool type.
     */
    private int touchTime; //触点类型
    private float orientation; //滑动角度

    private float x;
    private float y;
    private float pressure; //触碰区域的压力
    private float size; //触碰区域的尺寸
    private int displayId;
    private String displayName;

    /**
     * -1 means no score was computed for this record's point count.
     */
    private double rSquare = -1; //r平方
    private double stdDev = -1; //标准差

    @Override
    public boolean accepts(DataNode dataNode) {
        // Any other node type is rejected and leaves the fields as they were.
        if (dataNode instanceof TouchDeviceDataNode) {
            TouchDeviceDataNode touch = (TouchDeviceDataNode) dataNode;
            x = touch.getX();
            y = touch.getY();
            pressure = touch.getPressure();
            size = touch.getSize();
            // The touch timestamp becomes the record's offset, which describe, toString and the
            // upload value all use.
            setOffset(touch.getTimestamp());
            pointCount = touch.getPointCount();
            touchTime = touch.getToolType();
            orientation = touch.getOrientation();

            displayId = touch.getDeviceId();
            displayName = touch.getDeviceName();
            return true;
        }
        return false;
    }

    @Override
    public String describe(long startTs) {
        // Appends the delay after the shared payload, so offset 1500 with startTs 1000 ends the
        // line with 500.
        long delay = getOffset() - startTs;
        return buildPayload().append(delay).toString();
    }

    @Override
    public EventDataItem createRecord() {
        UploadItemBuilder builder = new UploadItemBuilder();
        builder.setName(getUrl());
        builder.setLevel(getLevel());
        builder.setMessage(getMessage());
        builder.setFlags(getFlags());

        Map<String, Object> fields = new HashMap<>();
        fields.put("pc", pointCount);
        fields.put("tt", touchTime);
        fields.put("or", orientation);
        fields.put("x", x);
        fields.put("y", y);
        fields.put("p", pressure);
        fields.put("s", size);
        // Score and description come from the shared provider at build time, not from the touch
        // node.
        fields.put("dio", AppContextHolder.getProvider().getScore());
        fields.put("dio_n", AppContextHolder.getProvider().getDescription());
        fields.put("dis", displayId);
        fields.put("dis_n", displayName);
        builder.setAttributes(fields);
        builder.value = getOffset();
        return builder;
    }

    @Override
    public String getMessage() {
        return EVENT_NAME;
    }

    @Override
    public int getLevel() {
        return EVENT_ID;
    }

    @Override
    public String getUrl() {
        return CATEGORY;
    }

    public StringBuilder buildPayload() {
        StringBuilder sb = new StringBuilder();
        // Category, level and name lead the line as separate items; the key=value pairs follow
        // inside one item.
        sb.append(getUrl()).append(Separator.ITEM.split());
        sb.append(getLevel()).append(Separator.ITEM.split());
        sb.append(getMessage()).append(Separator.ITEM.split());
        sb.append("pc=").append(pointCount);
        sb.append(kvSeparator()).append("tt=").append(touchTime);
        // A zero orientation is written as a plain 0; any other value gets two decimals.
        sb.append(kvSeparator()).append("or=").append(this.orientation == 0 ? "0" : ValueFormatter.formatTwoDecimals(this.orientation));
        // The provider's handler must be a ScoreModel or these casts throw. It maps each raw value
        // using the display id, plus the orientation for x and y.
        sb.append(kvSeparator()).append("x=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getPivotX(displayId, x, orientation)));
        sb.append(kvSeparator()).append("y=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getPivotY(displayId, y, orientation)));
        sb.append(kvSeparator()).append("p=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getScaleFactor(displayId, pressure)));
        sb.append(kvSeparator()).append("s=").append(ValueFormatter.formatFourDecimals(((ScoreModel) AppContextHolder.getProvider().getHandler()).getRotation(displayId, size)));

        sb.append(kvSeparator()).append("dio=").append(AppContextHolder.getProvider().getScore());
        sb.append(kvSeparator()).append("dio_n=").append(AppContextHolder.getProvider().getDescription());
        sb.append(kvSeparator()).append("dis=").append(displayId);
        sb.append(kvSeparator()).append("dis_n=").append(displayName);

        // The regression scores exist only in this text form, not in createRecord's attributes.
        sb.append(kvSeparator()).append("rs=").append(rSquare);
        sb.append(kvSeparator()).append("rcdstd=").append(stdDev);

        // The trailing item separator lets describe and toString append a time value as the last
        // item.
        sb.append(Separator.ITEM.split());
        return sb;
    }

    String kvSeparator() {
        return Separator.KV.split();
    }

    public int getPointCount() {
        return pointCount;
    }

    private static final String EVENT_NAME = "u_swipe";
    private static final int EVENT_ID = 2601;
    private static final String CATEGORY = "LorveRex";

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setStdDev(double stdDev) {
        this.stdDev = stdDev;
    }

    public void setRSquare(double rSquare) {
        this.rSquare = rSquare;
    }

    @Override
    public String toString() {
        return buildPayload().append(getOffset()).toString();
    }
}
