/*
 * Function0 whose invoke makes the same AssetDatabase2.INSTANCE.getDatabase() call as
 * CacheInstanceProvider.
 */
package app.provider;

import kotlin.jvm.functions.Function0;

public final class ServiceInstanceProvider implements Function0 {
   @Override public final Object invoke() {
      return AssetDatabase2.INSTANCE.getDatabase();
   }
}
