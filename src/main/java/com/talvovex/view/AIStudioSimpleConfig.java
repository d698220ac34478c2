/*
 * Holds what one AI studio screen is built from: a list of cut items, a list of expand items and
 * the request for the current image. The setters store the given references with no checks, and
 * the nested enum names two task kinds.
 */
package com.talvovex.view;

import app.ui.MediaRecord;
import app.aitool2.AiToolRequest;

import java.util.List;

public class AIStudioSimpleConfig
{
    private List<MediaRecord> cutItems;
    private List<AiExpandItem> expandItems;
    private AiToolRequest imageTask;

    public List<MediaRecord> getCutItems()
    {
        return cutItems;
    }

    public List<AiExpandItem> getExpandItems()
    {
        return expandItems;
    }

    public AiToolRequest getImageTask()
    {
        return imageTask;
    }

    public void setCutItems(List<MediaRecord> list)
    {
        cutItems = list;
    }

    public void setExpandItems(List<AiExpandItem> list)
    {
        expandItems = list;
    }

    public void setImageTask(AiToolRequest aiToolRequest)
    {
        imageTask = aiToolRequest;
    }

    public static enum Type
    {
        EXPANSION,
        HD
    }
}
