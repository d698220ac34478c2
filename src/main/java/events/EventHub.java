/*
 * Records tool use through RecentToolsRecordDao and then calls every registered listener, passing
 * true when trackEvent builds a fresh record and false when reportEvent saves a record the caller
 * built. The single instance is created when Holder is first loaded.
 */
package events;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import raldetec.RaldeTecRecord;
import raldetec.RecentToolsRecordDao;

public class EventHub{

    /**
     * Copy-on-write, so the notification loops walk a snapshot, and a listener added during a loop
     * is first called on the next event.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private EventHub(){
    }

    public static EventHub getInstance(){
        return Holder.get();
    }

    public void addListener(Listener listener){
        // Null and already-registered listeners are ignored, so each listener is called once per
        // event.
        if(listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    /**
     * 上报开启工具事件
     * @param toolId 唯一id
     */
    public void trackEvent(String toolId){
        if(TextUtils.isEmpty(toolId)){
            return;
        }
        // One timestamp fills both the first and the last use time, and the use count starts at 1.
        long currentTimeMillis = System.currentTimeMillis();
        RaldeTecRecord record = new RaldeTecRecord();
        record.setToolId(toolId);
        record.setFirstUseTime(currentTimeMillis);
        record.setLastUseTime(currentTimeMillis);
        record.setUseCount(1);
        RecentToolsRecordDao.getInstance().save(record);

        if(listeners != null){
            for(Listener listener : listeners){
                listener.onChanged(true);
            }
        }
    }

    /**
     * 上报工具使用信息
     * @param record 记录
     */
    public void reportEvent(RaldeTecRecord record){
        RecentToolsRecordDao.getInstance().save(record);
        if(listeners != null){
            for(Listener listener : listeners){
                listener.onChanged(false);
            }
        }
    }

    public interface Listener{
        /**
         * 工具记录发生改变时回调
         */
        void onChanged(boolean isNewRecord);
    }

    static class Holder{
        private final static EventHub instance = new EventHub();

        static EventHub get(){
            return instance;
        }
    }
}
