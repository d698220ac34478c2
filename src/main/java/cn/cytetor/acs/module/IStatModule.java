package cn.cytetor.acs.module;

import androidx.annotation.Keep;

import cn.cytetor.acs.annotation.ServiceMarker;

import java.util.Map;

@Keep
@ServiceMarker
public interface IStatModule extends IModuleService {
    @Keep
    void commit(String res, int isNewData, String eventId, String eventName, String pageId, String pageName, Map<String, String> args);

    @Keep
    Map<String, String> getPublicArgs();

}
