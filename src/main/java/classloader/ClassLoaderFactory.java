/*
 * Declares a callback contract that creates a class loader for a given process name, with its
 * default implementation named by annotation.
 */
package classloader;

import com.taobao.process.interaction.annotation.DefaultImpl;

import interaction.InteractionCallbacks;

@DefaultImpl("com.taobao.process.interaction.classloader.DefaultClassLoaderFactory")
public interface ClassLoaderFactory extends InteractionCallbacks {
	public ClassLoader createClassLoader(String procName);
}
