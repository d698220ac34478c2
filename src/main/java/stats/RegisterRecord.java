/*
 * Describes one registered monitor point: a module and point name plus dimension and measure sets.
 * It is stored as a table row with both sets kept as JSON text. The getters parse that JSON on
 * first use and cache the objects. As a Poolable it is filled with a module, a point and an
 * optional tag, and cleared by clean. equals and hashCode use exactly tag, module and point, which
 * lets EventPool use pooled instances as map keys. isValid checks value sets against whichever
 * sets are present.
 */
package stats;

import android.text.TextUtils;

import app.pool2.Poolable;

import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.Ingore;
import com.alibaba.analytics.core.db.annotation.TableName;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.UUID;

import config.Preferences2;
import orm.Record;

/**
 * 注册记录
 */
@TableName("stat_register_temp")
public class RegisterRecord extends Record implements Poolable {

    @Column("module")
    private String module;
    @Column("monitor_point")
    private String monitorPoint;
    /**
     * Stored commit-detail flag; isCommitted also consults Preferences2.
     */
    @Column("is_commit_detail")
    private boolean commitDetail;
    @Column("dimensions")
    private String dimensionsJson;
    @Column("measures")
    private String measuresJson;
    /**
     * Ingore-marked fields are not stored; the two sets are rebuilt from the JSON columns when
     * requested.
     */
    @Ingore
    private DimensionSet dimensionSet;
    @Ingore
    private MeasureSet measureSet;
    @Ingore
    private String tag;
    /**
     * Created by getUniqueKey on first call and cleared by resetKey or clean.
     */
    @Ingore
    private String uniqueKey;

    /**
     * Leaves every field at its default until fill sets module, monitor point and tag.
     */
    @Deprecated
    public RegisterRecord() {
    }

    public RegisterRecord(String module, String monitorPoint, MeasureSet measureSet, DimensionSet dimensionSet,
                          boolean commitDetail) {
        this.module = module;
        this.monitorPoint = monitorPoint;
        this.dimensionSet = dimensionSet;
        this.measureSet = measureSet;
        this.tag = null;
        this.commitDetail = commitDetail;
        // dimensionsJson stays null when no dimension set is given, while the measure set is
        // serialized in every case.
        if (dimensionSet != null) {
            dimensionsJson = JSON.toJSONString(dimensionSet);
        }
        measuresJson = JSON.toJSONString(measureSet);
    }

    public DimensionSet getDimensionSet() {
        // Parses the JSON only when no object is cached, so later calls return the same instance.
        if (dimensionSet == null && !TextUtils.isEmpty(dimensionsJson)) {
            dimensionSet = JSON.parseObject(dimensionsJson, DimensionSet.class);
        }
        return dimensionSet;
    }

    public MeasureSet getMeasureSet() {
        if (measureSet == null && !TextUtils.isEmpty(measuresJson)) {
            measureSet = JSON.parseObject(measuresJson, MeasureSet.class);
        }
        return measureSet;
    }

    @Override
    public void clean() {
        module = null;
        monitorPoint = null;
        tag = null;
        commitDetail = false;
        dimensionSet = null;
        measureSet = null;
        uniqueKey = null;
    }

    public String getModule() {
        return module;
    }

    public String getMonitorPoint() {
        return monitorPoint;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a RegisterRecord.
        if (RegisterRecord.class != obj.getClass()) {
            return false;
        }
        RegisterRecord other = (RegisterRecord) obj;
        // Identity is tag, module and monitorPoint only; dimensions, measures and commitDetail are
        // ignored, in line with hashCode.
        if (tag == null) {
            if (other.tag != null) {
                return false;
            }
        } else if (!tag.equals(other.tag)) {
            return false;
        }
        if (module == null) {
            if (other.module != null) {
                return false;
            }
        } else if (!module.equals(other.module)) {
            return false;
        }
        if (monitorPoint == null) {
            if (other.monitorPoint != null) {
                return false;
            }
        } else if (!monitorPoint.equals(other.monitorPoint)) {
            return false;
        }
        return true;
    }

    /**
     * Synchronized so concurrent first calls share one key, e.g. module app and point load give
     * "<uuid>$app$load".
     */
    public synchronized String getUniqueKey() {
        if (uniqueKey == null) {
            uniqueKey = UUID.randomUUID().toString() + '$' + module + '$' + monitorPoint;
        }
        return uniqueKey;
    }

    @Override
    public void fill(Object... params) {
        // params[0] and params[1] are required and must be Strings; a third entry becomes the tag,
        // otherwise the tag keeps its current value (null after clean).
        module = (String) params[0];
        monitorPoint = (String) params[1];
        if (params.length > 2) {
            this.tag = (String) params[2];
        }
    }

    public synchronized boolean isCommitted() {
        // The record's own flag wins; otherwise Preferences2 decides per module and monitor point.
        return commitDetail || Preferences2.getInstance().isCommitDetail(module, monitorPoint);
    }

    public void resetKey() {
        // The next getUniqueKey call creates a fresh UUID-based key.
        this.uniqueKey = null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same three fields that equals compares, so equal records hash alike, which
        // EventPool's HashMap needs.
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        result = prime * result + ((module == null) ? 0 : module.hashCode());
        result = prime * result + ((monitorPoint == null) ? 0 : monitorPoint.hashCode());
        return result;
    }

    public boolean isValid(DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet) {
        // A missing set imposes no check, so with neither set present any value sets pass.
        boolean result = true;
        // Reads the fields directly, not through the lazy getters, so a set held only as JSON is
        // not checked until a getter has parsed it.
        if (dimensionSet != null) {
            result = dimensionSet.valid(dimensionValueSet);
        }
        if (measureSet != null) {
            result = result && measureSet.valid(measureValueSet);
        }
        return result;
    }

}
