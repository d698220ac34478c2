/*
 * Runs a Upipe stream graph and delivers its outputs to named result callbacks. Callbacks added
 * through addCallback are collected in a list and registered with a new UpipeStreamProcessor in
 * onGraphReady just before it starts. processInput then submits each input map as packets and
 * finishes on non-zero feedback. When no graph was ready, processInput instead calls each
 * collected callback with null and finishes, so listeners still get an answer.
 */
package media.scan;

import android.content.Context;
import android.webkit.ValueCallback;

import com.galvetro.upipe.UpipeResultCallback;
import com.galvetro.upipe.UpipeStreamProcessor;
import com.galvetro.upipe.UpipeTimedResultCallback;
import com.alrivik.config.ReleaseConfig;
import media.scan.ResultCallbackAdapter;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import graph.GraphInfo;
import math.random.Triple2;

/**
 * Legacy processor running multiple callbacks
 */
@Deprecated
public class LegacyUpipeProcessor extends StreamProcessorBase<LegacyUpipeProcessor, Map> {
    /**
     * Stays null until onGraphReady receives graph info; release and processInput both branch on
     * that.
     */
    private UpipeStreamProcessor processor;

    /**
     * Holds the name, callback and result class of each classifier; the list is read in
     * onGraphReady for registration and in processInput when no processor exists, so a callback
     * added after onGraphReady is not registered with the running processor.
     */
    private List<Triple2<String, UpipeResultCallback<?>, Class<?>>> classifiers = new LinkedList<>();
    private List<Triple2<String, UpipeTimedResultCallback<?>, Class<?>>> detectors = new LinkedList<>();

    public LegacyUpipeProcessor(Context context) {
        super(context);
    }

    @Override
    protected void release() {
        if (processor == null) {
            return;
        }
        // close() comes before release(); both are skipped when no processor was ever built.
        processor.close();
        processor.release();
    }

    @Override
    protected LegacyUpipeProcessor getProcessor() {
        return this;
    }

    @Override
    protected void processInput(Map inputObject) {
        if (processor == null) {
            for (Triple2<String, UpipeResultCallback<?>, Class<?>> triplet : classifiers) {
                //noinspection unchecked
                UpipeResultCallback<Object> callback = (UpipeResultCallback<Object>) triplet.second;
                callback.onResult(null);
            }
            for (Triple2<String, UpipeTimedResultCallback<?>, Class<?>> triplet : detectors) {
                //noinspection unchecked
                UpipeTimedResultCallback<Object> callback = (UpipeTimedResultCallback<Object>) triplet.second;
                // Timed callbacks get null, with -1 in place of a time.
                callback.onTimedResult(null, -1);
            }
            finish();
            return;
        }

        long t0 = System.currentTimeMillis();
        int feedback = processor.submitPackets(inputObject);
        long t5 = System.currentTimeMillis();
        // Any non-zero return from submitPackets ends the run through finish(); zero keeps it open
        // for the next input.
        if (feedback != 0) {
            finish();
        }
    }

    @Override
    protected void stopScan() {
        // No stop yet
    }

    @Override
    protected void onGraphReady(GraphInfo graphInfo) {
        // A null graph leaves processor null, which turns later inputs into null results for every
        // callback.
        if (graphInfo == null) {
            return;
        }

        long t0 = System.currentTimeMillis();

        processor = new UpipeStreamProcessor(context,
                "",
                graphInfo.graphPath, graphInfo.searchPath);
        // Classifiers are registered through addCallback and detectors through addTimedCallback,
        // each under its name and with its result class, before start().
        for (Triple2<String, UpipeResultCallback<?>, Class<?>> triplet : classifiers) {
            //noinspection unchecked
            UpipeResultCallback<Object> callback = (UpipeResultCallback<Object>) triplet.second;
            Class<Object> resultClass = (Class<Object>) triplet.third;
            processor.addCallback(triplet.first, callback, resultClass);
        }
        for (Triple2<String, UpipeTimedResultCallback<?>, Class<?>> triplet : detectors) {
            //noinspection unchecked
            UpipeTimedResultCallback<Object> callback = (UpipeTimedResultCallback<Object>) triplet.second;
            Class<Object> resultClass = (Class<Object>) triplet.third;
            processor.addTimedCallback(triplet.first, callback, resultClass);
        }
        processor.start();

        if (ReleaseConfig.isDevRelease()) {
            long t6 = System.currentTimeMillis();
            File mapFile = new File(graphInfo.graphPath);
            boolean mapFileExists = mapFile.exists();
        }
    }

    public <OUTPUT> LegacyUpipeProcessor addCallback(String name, ValueCallback<OUTPUT> callback, Class<OUTPUT> outputClass) {
        // The ValueCallback is wrapped together with this processor in a ResultCallbackAdapter;
        // returning this lets calls be chained before start.
        this.classifiers.add(new Triple2<>(name, new ResultCallbackAdapter<>(this, callback), outputClass));
        return this;
    }
}
