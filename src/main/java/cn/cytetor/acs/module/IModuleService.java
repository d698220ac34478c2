package cn.cytetor.acs.module;

import androidx.annotation.Keep;

import cn.cytetor.acs.annotation.ServiceMarker;

/**
 * 所有 module 的 接口类的基接口
 */
@Keep
@ServiceMarker
public interface IModuleService {
    /**
     * Every module service must supply a name.
     */
    @Keep
    String getName();
}
