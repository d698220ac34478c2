/*
 * Gives scan processors a start() that first settles where the graph comes from, then calls the
 * subclass's onGraphReady and reports the start. With a loader, loading runs through ThreadManager
 * and its result is applied through postTask; otherwise onGraphReady runs at once with whatever
 * graph info was set.
 */
package media.scan;

import android.content.Context;

import com.alrivik.upipe.processor.ScanProcessor;
import com.ucweb.common.util.thread.ThreadManager;

import graph.GraphInfo;
import graph.GraphLoader;

/**
 * Processor that gets its graph, from a loader or from given paths, before it starts.
 */
public abstract class StreamProcessorBase<IMPL extends ScanProcessor, INPUT> extends ScanProcessor<IMPL, INPUT> {
    private GraphLoader graphLoader;
    private GraphInfo graphInfo;
    // 3: graph comes from the loader, 2: graph info was set directly, 0: none set
    protected int state = 0;

    public StreamProcessorBase(Context context) {
        super(context);
    }

    @Override
    final protected void start() {
        // State 3 is set only by withGraphLoader; a later withGraphInfo call switches to state 2
        // and the loader is then not used.
        boolean withLoader = state == 3;
        if (withLoader) {
            if (graphLoader == null) {
                throw new RuntimeException("Have to set graph loader");
            }

            // When load() returns null, onGraphReady is skipped and notifyStarted receives false.
            ThreadManager.post(1, () -> {
                GraphInfo graphInfo = graphLoader.load();
                postTask(() -> {
                    this.graphInfo = graphInfo;
                    if (graphInfo != null) {
                        onGraphReady(graphInfo);
                    }
                    notifyStarted(graphInfo != null);
                });
            });
        } else {
            // Throws only when a graph source was set but no info is held and no loader exists;
            // with state 0 it goes on with a null graphInfo and reports started as true.
            if (graphInfo == null && state != 0 && graphLoader == null) {
                throw new RuntimeException("Have to set graph info");
            }

            onGraphReady(graphInfo);
            notifyStarted(true);
        }
    }

    protected abstract void onGraphReady(GraphInfo graphInfo);

    public final IMPL withGraphLoader(GraphLoader loader) {
        graphLoader = loader;
        state = 3;
        return getProcessor();
    }

    public final IMPL withGraphInfo(String dir, String path) {
        graphInfo = GraphInfo.create(dir, path);
        state = 2;
        return getProcessor();
    }
}
