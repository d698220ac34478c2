/*
 * Module contract that receives start, pause, resume and end callbacks, each with a page name, an
 * integer event id and a list of event data items.
 */
package app.module;

import java.util.List;

import app.model6.EventDataItem;

public interface ModuleListener extends ModuleApi {

    void onStart(String pageName, int eventId, List<EventDataItem> list);

    void onPause(String pageName, int eventId, List<EventDataItem> list);

    void onResume(String pageName, int eventId, List<EventDataItem> list);

    void onEnd(String pageName, int eventId, List<EventDataItem> list);
}
