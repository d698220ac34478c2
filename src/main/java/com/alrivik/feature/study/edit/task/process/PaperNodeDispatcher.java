package com.alrivik.feature.study.edit.task.process;

import java.util.Iterator;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.ThrottledTaskQueue;

/**
 * Dispatch of paper task nodes to the named execution channels of the task manager.
 */
public final class PaperNodeDispatcher {

    private PaperNodeDispatcher() {
    }

    /**
     * Looks up an execution channel by name. A chain link that names a tag finds its queue through
     * the same lookup.
     */
    public interface TagResolver<T> extends ProcessChainBuilder.TagResolver<T> {
        @Nullable
        ThrottledTaskQueue<T> getChannel(@Nullable String channel);

        /** The names of the registered channels (TaskTraceRecorder lists their queues). */
        Iterator<String> channelNames();

        @Nullable
        @Override
        default ThrottledTaskQueue<T> findQueue(@Nullable String tag) {
            return getChannel(tag);
        }
    }
}
