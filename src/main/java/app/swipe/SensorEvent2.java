/*
 * Holds one batch of readings from a single sensor, plus that sensor's metadata, copied from a
 * TouchPointDataNode by accepts, and turns it into either an upload record or a log line.
 * createRecord reports the readings as received. buildPayload works on per-call copies: it splits
 * each reading into up to four components, smooths each series, writes the values back, collapses
 * neighbours that SensorHelper.isChanged reports as unchanged, and prints components divided by
 * maxRange. The first buildPayload call caches its merged list and transformRange in fields, and
 * describe and toString reuse that result. createRecord reports transform_r as 0 until a payload
 * has been built.
 */
package app.swipe;

import android.hardware.Sensor;

import com.uc.anticheat.lorverex.util.CommonDef.Separator;

import app.model6.BaseRecord;
import app.model6.EventDataItem;
import app.model6.ReportBuilder;
import app.analytics.config.AppContextHolder;
import app.sensor.SensorHelper;
import app.sensordata.DataNode;
import app.sensordata.TouchPointDataNode;
import app.sensordata.TouchPointDataNode.SensorReading;
import app.logging2.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 传感器事件节点：保存一种传感器（acc/gyr/rotation/light/orientation）的一组样本与设备元信息。
 * <p>
 * 内部 pipeline（参见 {@link #buildPayload()}）：
 * <ol>
 *     <li>对每个样本拆出 x/y/z/r 四维分量；</li>
 *     <li>用 {@link SensorHelper#smooth(float[])} 对每个分量分别做平滑；</li>
 *     <li>把平滑后的分量写回原样本；</li>
 *     <li>用 {@link SensorHelper#isChanged} 把相邻变化很小的样本合并为一个含 count/duration 的代表样本；</li>
 *     <li>按维度除以 maxRange 做归一化再写入 payload。</li>
 * </ol>
 */
public class SensorEvent2 extends BaseRecord {
    /**
     * Once accepts runs, this list is shared by reference with the source node; createRecord
     * snapshots it and buildPayload copies each reading before changing anything.
     */
    private List<SensorReading> samples = new CopyOnWriteArrayList<>();
    private String name;
    private String vendor;
    /**
     * Key for getUrl and for the sensor-specific branches in buildPayload; accepts fills it from
     * the node's getPointCount.
     */
    private int sensorType;
    /**
     * Reference time subtracted from each reading's timestamp to give the tm field.
     */
    private long baseTimeStamp;
    /**
     * transformRange is not copied from the node: it stays 0 until the first buildPayload derives
     * it from the readings.
     */
    private float maxRange, resolution, power, transformRange;
    /**
     * This flag makes smoothing and merging run only once. Later calls skip processing and reuse
     * the merged result.
     */
    private boolean processed = false;
    /**
     * Merged readings from the first buildPayload call, or null when that call saw no readings.
     */
    private List<SensorReading> processedSamples;

    /**
     * 从 iu 事件数据节点拷贝传感器样本列表与设备元信息（name/vendor/sensorType/resolution/power/maxRange/baseTimeStamp），
     * 时间戳取当前时刻。
     * 仅接受 {@link TouchPointDataNode}，其他类型返回 false。
     *
     * @param dataNode iu 事件数据节点，期望类型 {@link TouchPointDataNode}
     * @return 拷贝是否成功
     */
    @Override
    public boolean accepts(DataNode dataNode) {
        if (dataNode instanceof TouchPointDataNode) {
            TouchPointDataNode deviceNode = (TouchPointDataNode) dataNode;
            deviceNode.getX();
            this.name = deviceNode.getName();
            this.vendor = deviceNode.getVendor();
            this.sensorType = deviceNode.getPointCount();
            this.resolution = deviceNode.getResolution();
            // The offset is the adjusted clock at copy time, not the node's own timestamp, so
            // describe measures from when accepts ran.
            this.setOffset(AppContextHolder.getAdjustedTimestamp());
            this.power = deviceNode.getScale();
            this.maxRange = deviceNode.getMaxRange();
            // The list is stored by reference; buildPayload smooths and merges copies of its
            // readings, never these reading objects.
            this.samples = deviceNode.getPoints();
            this.baseTimeStamp = deviceNode.getTimestamp2();
            return true;
        }
        return false;
    }

    /**
     * 把当前传感器事件序列化成日志行（与 {@link #buildPayload()} 共用字段拼装）。
     *
     * @param baselineTimestamp 会话基线时间戳（ms）
     * @return 单行字符串，末尾为相对时长
     */
    @Override
    public String describe(long baselineTimestamp) {
        // Negative when the baseline is later than the copy time; the value is appended as is.
        long costTime = getOffset() - baselineTimestamp;
        Logger2.log("sensor type %d  baselineTimeStamp %d getTimeStamp() %d diff %d", sensorType, baselineTimestamp, getOffset(), costTime);
        return buildPayload().append(costTime).toString();
    }

    /**
     * 把当前传感器数据转换为可上报的 {@link EventDataItem}，
     * 通过 {@link ReportBuilder} 同时带上样本列表。
     *
     * @return 上报用的 DTO
     */
    @Override
    public EventDataItem createRecord() {
        ReportBuilder record = new ReportBuilder();
        record.setLabel(getUrl());
        // Size and label mirror getLevel and getUrl, so a sensor type outside the five mapped ones
        // is uploaded with an empty label.
        record.setSize(2701);
        record.setPath("sensor");
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("name", name);
        payload.put("vendor", vendor);
        payload.put("ori_maxr", maxRange);
        payload.put("transform_r", transformRange);
        payload.put("power", power);
        payload.put("resolution", resolution);
        // count is taken from this snapshot, so it is the raw reading count, which can exceed the
        // merged count printed in the log line.
        List<SensorReading> sampleSnapshot = new ArrayList<>(samples);
        payload.put("count", sampleSnapshot.size());
        record.setAttributes(payload);
        record.setItems(sampleSnapshot);
        record.value = getOffset();
        return record;
    }

    /**
     * 本事件的事件名（用于日志行与上报时的 eventName 字段）。
     *
     * @return 固定返回 {@code "sensor"}
     */
    @Override
    public String getMessage() {
        return "sensor";
    }

    /**
     * 本事件的事件类型码。
     *
     * @return 2701
     */
    @Override
    public int getLevel() {
        return 2701;
    }

    /**
     * 把 sensorType 整型映射为可读名，用作分类。
     *
     * @return 传感器名，未识别时返回空串
     */
    @Override
    public String getUrl() {
        // Any type outside the five cases yields an empty string, which becomes the first field of
        // the payload.
        String sensor = "";
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                sensor = "acc";
                break;
            case Sensor.TYPE_GYROSCOPE:
                sensor = "gyr";
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                sensor = "rotation";
                break;
            case Sensor.TYPE_LIGHT:
                sensor = "light";
                break;
            case Sensor.TYPE_ORIENTATION:
                sensor = "orientation";
                break;
        }
        return sensor;
    }

    /**
     * 拼装传感器事件 payload（日志行的核心字段串，不含相对时长）。
     * 这里是本类最复杂的逻辑：平滑 → 写回 → 合并 → 归一化。
     * <p>
     * 字段顺序：分类 → name/vendor/power/ori_maxr/transform_r/count/resolution → 采样点键值。
     * 归一化为 {@code valueDividedByMaxRange}（保留 6 位小数）。
     * <p>
     *
     * @return 可继续 append 的 {@link StringBuilder}，由外层 {@link #toLogString(long)} 拼相对时长
     */
    public StringBuilder buildPayload() {
        // Each reading is copied, so writing back smoothed values and merging leave the originals,
        // which createRecord reports, untouched.
        List<SensorReading> copySensorSamplesData =  new ArrayList<>();
        // Copies are made on every call, but after the first call they are discarded in favour of
        // processedSamples.
        for (SensorReading reading : samples) {
            SensorReading copy = new SensorReading();
            // values is cloned because the smoothing write-back stores into these arrays.
            copy.values = reading.values.clone();
            copy.count = reading.count;
            copy.timestamp = reading.timestamp;
            copy.duration = reading.duration;
            copy.accuracy = reading.accuracy;
            copySensorSamplesData.add(copy);
        }

        // 平滑与合并只在首次拼装时执行
        if (!processed) {
            // Set before any work, so every later call takes the cached branch even if this pass
            // does not finish.
            processed = true;
            Logger2.log("SensorModule before==processSampleData sensortype %d  size  %d", sensorType, copySensorSamplesData.size());

            // With no readings the pass stores null, which is printed as count=0 with no reading
            // section, and transformRange stays 0.
            if (copySensorSamplesData.size() > 0) {
                float maxValues0 = 0;
                float[] values0 = null;
                float[] values1 = null;
                float[] values2 = null;
                float[] values3 = null;
                float sumValues0 = 0;

                //分量
                for (int i = 0; i < copySensorSamplesData.size(); i++) {
                    SensorReading sample = copySensorSamplesData.get(i);
                    for (int j = 0; j < sample.values.length; j++) {
                        if (j == 0) {
                            if (values0 == null) {
                                values0 = new float[copySensorSamplesData.size()];
                            }

                            values0[i] = sample.values[j];
                            if (maxValues0 < values0[i]) {
                                maxValues0 = values0[i];
                            }
                            // The sum uses raw x values from before smoothing and later gives
                            // their mean.
                            sumValues0 += values0[i];
                        } else if (j == 1) {
                            if (values1 == null) {
                                values1 = new float[copySensorSamplesData.size()];
                            }
                            values1[i] = sample.values[j];
                        } else if (j == 2) {
                            if (values2 == null) {
                                values2 = new float[copySensorSamplesData.size()];
                            }
                            values2[i] = sample.values[j];
                        } else if (j == 3) {
                            if (values3 == null) {
                                values3 = new float[copySensorSamplesData.size()];
                            }
                            values3[i] = sample.values[j];
                        }
                    }
                }

                //平滑
                if (values0 != null) {
                    // Each component is smoothed as its own series across all readings, in order.
                    values0 = SensorHelper.smooth(values0);
                }
                if (values1 != null) {
                    values1 = SensorHelper.smooth(values1);
                }
                if (values2 != null) {
                    values2 = SensorHelper.smooth(values2);
                }
                if (values3 != null) {
                    values3 = SensorHelper.smooth(values3);
                }

                // This write-back happens in place on the copied reading objects.
                for (int i = 0; i < copySensorSamplesData.size(); i++) {
                    SensorReading sample = copySensorSamplesData.get(i);
                    // Write-back is bounded by each reading's own length, so a short reading never
                    // receives a value for a component it did not have.
                    for (int j = 0; j < sample.values.length; j++) {
                        if (values0 != null && j == 0) {
                            sample.values[j] = values0[i];
                        }
                        if (values1 != null && j == 1) {
                            sample.values[j] = values1[i];
                        }
                        if (values2 != null && j == 2) {
                            sample.values[j] = values2[i];
                        }
                        if (values3 != null && j == 3) {
                            sample.values[j] = values3[i];
                        }
                    }
                }

                //合并
                List<SensorReading> results = new ArrayList<>();
                // The threshold comes from the sensor type, the resolution and the mean raw x; for
                // x values 1, 2 and 3 the mean passed in is 2.
                transformRange = SensorHelper.scaleThreshold(sensorType, resolution, sumValues0 / copySensorSamplesData.size());
                for (SensorReading sam : copySensorSamplesData) {
                    if (results.size() == 0) {
                        results.add(sam);
                    } else {
                        SensorReading prev = results.get(results.size() - 1);
                        // Each reading is compared with the last kept one, which may already hold
                        // merged values, not with its immediate predecessor.
                        boolean flag = SensorHelper.isChanged(prev.values, sam.values, transformRange, sensorType);
                        if (flag) {
                            results.add(sam);
                        } else {
                            // An unchanged reading folds into the kept one: the kept values become
                            // a copy of the newer values, count and duration are summed, and the
                            // older timestamp stays. For two readings with count 1 and durations
                            // 10 and 20, the kept reading ends with count 2, duration 30 and the
                            // first timestamp.
                            float[] values = sam.values;
                            float[] valuesTemp = new float[values.length];
                            System.arraycopy(values, 0, valuesTemp, 0, valuesTemp.length);

                            prev.values = valuesTemp;
                            prev.count += sam.count;
                            prev.duration += sam.duration;
                        }
                    }
                }

                Logger2.log("after==processSampleData sensortype %s size %d", SensorHelper.typeName(sensorType), results.size());
                copySensorSamplesData = results;
            } else {
                copySensorSamplesData = null;
            }
            // Every later call reuses this cached result, so readings added to samples after this
            // point do not appear in later log lines.
            processedSamples = copySensorSamplesData;
        } else {
            copySensorSamplesData = processedSamples;
        }

        StringBuilder sb = new StringBuilder();
        // Header fields are joined by the ITEM separator, key-value pairs by KV.
        sb.append(getUrl()).append(Separator.ITEM.split());
        sb.append("name=").append(name).append(kvSeparator());
        sb.append("vendor=").append(vendor).append(kvSeparator());
        sb.append("power=").append(power).append(kvSeparator());
        sb.append("ori_maxr=").append(maxRange).append(kvSeparator());
        sb.append("transform_r=").append(transformRange).append(kvSeparator());
        sb.append("count=").append(copySensorSamplesData != null ? copySensorSamplesData.size() : 0).append(kvSeparator());
        sb.append("resolution=").append(resolution).append(Separator.ITEM.split());
        if (copySensorSamplesData != null) {
            for (int i = 0; i < copySensorSamplesData.size(); i++) {
                SensorReading sample = copySensorSamplesData.get(i);
                float[] values = sample.values;
                // Light readings print only the raw x, without dividing by maxRange; other types
                // print up to four normalised components labelled x, y, z and r.
                if (sensorType == Sensor.TYPE_LIGHT) {
                    if (values.length >= 1) {
                        sb.append("x=").append(sample.values[0]).append(kvSeparator());
                    }
                } else {
                    for (int k = 0; k < values.length; k++) {
                        if (k > 3) {
                            break;
                        }
                        sb.append(k == 1 ? "y=" : (k == 2 ? "z=" : (k == 3 ? "r=" : "x=")));
                        // This is float division: with maxRange 19.6 a value of 4.9 prints as
                        // 0.250000, and a zero maxRange gives Infinity or NaN instead of throwing.
                        // Locale.ENGLISH keeps a dot as the decimal mark on any device locale.
                        float valueDividedByMaxRange = values[k] / maxRange;
                        // 保留 6 位小数
                        String pure = String.format(Locale.ENGLISH, "%.6f", valueDividedByMaxRange);
                        sb.append(pure).append(kvSeparator());
                    }
                }
                sb.append("c=").append(sample.count).append(kvSeparator());
                sb.append("d=").append(sample.duration).append(kvSeparator());
                // tm is relative to the node's base timestamp, unlike the trailing value added by
                // describe, which is relative to the session baseline.
                sb.append("tm=").append(sample.timestamp - baseTimeStamp);
                // SUB_ITEM goes only between readings; a single ITEM closes the reading section.
                if (i != copySensorSamplesData.size() - 1) {
                    sb.append(Separator.SUB_ITEM.split());
                }
            }
            sb.append(Separator.ITEM.split());
            Logger2.log("sensor_assemble sample size %d sensor_str : %s", copySensorSamplesData.size(), sb.toString());
        }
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
     * 调试用字符串：{@code buildPayload().append(timestamp)}。
     *
     * @return payload 行尾部追加绝对时间戳的形式
     */
    @Override
    public String toString() {
        // Appends the absolute offset instead of a relative time; like describe, it runs the
        // one-time processing if no payload has been built yet.
        return buildPayload().append(getOffset()).toString();
    }
}
