/*
 * Loads a class by name through a class loader that the ClassLoaderFactory service creates for the
 * given name. If any step throws, it logs the error and returns null.
 */
package app.ipc5;

import app.log3.Logger2;
import classloader.ClassLoaderFactory;
import app.service.ServiceLocator;
import app.interaction.InteractionBase;

public class ClassLoaderUtils {

  public static Class<? extends InteractionBase> loadClass2(String name, String className) {
    Class<? extends InteractionBase> cls = null;
    try {
      ClassLoader loader = ServiceLocator.get(ClassLoaderFactory.class).createClassLoader(name);
      cls = (Class<? extends InteractionBase>) loader.loadClass(className);
    } catch (Throwable e) {
      Logger2.logError("ClassLoaderUtils", "failed to load class " + className, e);
    }
    return cls;
  }

}
