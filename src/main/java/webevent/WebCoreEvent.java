package webevent;

/**
 * 发给web内核服务的事件（WebPluginManager.sendEvent）。
 */
public class WebCoreEvent {
}
