/*
 * Sends per-model run statistics to AppMonitor under the "model_run_stat" module. The first report
 * for a model registers its measure and dimension names, taken from that call's map keys; every
 * report, the first included, commits the given values.
 */
package app.stats2;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;

public class StatReporter implements WelleVex2CollapseClickListener {
    /**
     * Static, so registration happens once per model per process across all instances; a null
     * model throws from the set.
     */
    private static ConcurrentSkipListSet<String> reportedModels = new ConcurrentSkipListSet<>();

    public void report(String model, Map<String,String> dimensions, Map<String,Double> measures) {
        if (!reportedModels.contains(model)) {
            reportedModels.add(model);
            // Later calls with different keys do not re-register, so the names stay those from the
            // model's first call.
            String[] dnames = dimensions.keySet().toArray(new String[0]);
            String[] mnames = measures.keySet().toArray(new String[0]);
            if (mnames != null) {
                MeasureSet measureSet = MeasureSet.create();
                for (int i=0; i< mnames.length; ++i) {
                    measureSet.addMeasure(mnames[i]);
                }
                DimensionSet dimensionSet = null;
                if (dnames != null) {
                    dimensionSet = DimensionSet.create();
                    for (int i=0; i< dnames.length; ++i) {
                        dimensionSet.addDimension(dnames[i]);
                    }
                }
                // Registered measures come from the measures map and dimensions from the
                // dimensions map, both as key names only.
                AppMonitor.register("model_run_stat", model, measureSet, dimensionSet, false);
            }
        }
        DimensionValueSet dimensionValues = DimensionValueSet.create();
        dimensionValues.setMap(dimensions);
        // Values are sent on every call, matched to the registered names by key.
        MeasureValueSet measureValues = MeasureValueSet.create(measures);
        AppMonitor.Stat.commit("model_run_stat", model, dimensionValues, measureValues);
    }
}
