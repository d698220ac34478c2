package cn.cytetor.acs.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class retention keeps the marker in bytecode for build-time tools, but it cannot be read by
 * reflection at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE}) //模块服务接口标记
public @interface ServiceMarker {
}
