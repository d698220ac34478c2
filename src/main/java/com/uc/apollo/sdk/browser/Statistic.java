/*
 * Registers and unregisters statistics outputters with a runtime class found by name. Its
 * addOutputter and removeOutputter are declared with an Object parameter, so the SDK Outputter is
 * handed over as a plain object. Outputter receives each record as a type code and a string map.
 */
package com.uc.apollo.sdk.browser;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.media.base.StatisticType;
import com.uc.apollo.util.ReflectUtil;

import java.util.Map;

public class Statistic extends StatisticType {
  public static void addOutputter(Outputter outputter) {
    ReflectUtil.call(void.class, "com.uc.apollo.media.base.Statistic", "addOutputter", new Class[]{
        Object.class
    }, new Object[]{
        outputter
    });
  }

  public static void removeOutputter(Outputter outputter) {
    ReflectUtil.call(void.class, "com.uc.apollo.media.base.Statistic", "removeOutputter", new Class[]{ Object.class }, new Object[]{ outputter });
  }

  @KeepForRuntime
  public interface Outputter {
    public void write(int type, Map<String, String> stats);
  }
}
