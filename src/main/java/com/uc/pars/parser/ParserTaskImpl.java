/*
 * Wraps one ParserItem as a task that loads its bundle from the local path at most once and links
 * to a following task.
 */
package com.uc.pars.parser;

import com.uc.pars.api.Pars;
import com.uc.pars.util.IoUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import pars.callback.ParseResultCallback;

public class ParserTaskImpl implements IParserTask {
    public AtomicBoolean started = new AtomicBoolean(false);
    public ParserItem item;
    //是否解析就绪
    public boolean ready = false;
    public IParserTask nextTask;
    public AtomicBoolean dependencyStarted = new AtomicBoolean(false);

    public ParserTaskImpl(ParserItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        // getAndSet lets only the first run start the load; later calls do nothing.
        if (!started.getAndSet(true)) {
            item.getResourcePath();
            Pars.loadLocalBundle(item.getResourcePath(), new ParseResultCallback(this));
        }
    }

    @Override
    synchronized public void addDependency(IParserTask parserTask) {
        if (nextTask == null) {
            nextTask = parserTask;
            // Runs the new task at once only if this one started and is ready, and
            // dependencyStarted limits that to one run; otherwise it is just stored or passed down
            // the chain.
            if (started.get() && ready && !dependencyStarted.getAndSet(true)) {
                nextTask.run();
            }
        } else {
            nextTask.addDependency(parserTask);
        }
    }

    public static void deleteLocalFile(String targetPath) {
        IoUtils.deleteFile(targetPath);
    }

}
