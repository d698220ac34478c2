/*
 * Reads a named Pars resource as text. readResourceText looks up the resource, wraps it in a
 * ResourceReader, and returns the whole content decoded with the platform default charset. It
 * returns null when the name is empty, the lookup fails or the content is empty. The loader is a
 * lazily created singleton with no other state.
 */
package app.resource;

import android.text.TextUtils;

import com.uc.pars.api.Pars;
import com.uc.pars.api.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 资源文本读取器
 * 用来读取 Pars 的文本资源
 */
public class ResourceTextLoader {
	private static ResourceTextLoader instance;

	class ResourceReader {
		private Resource resource;

		public ResourceReader(String fileName, Resource resource) {
			this.resource = resource;
		}

		public String readText() {
			String txt = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = -1;
			int bufSize = 4*1024;
			byte[] buffer = new byte[bufSize];
			// Reads 4 KB chunks until read returns zero or less; with full reads, a 10 KB resource
			// takes 4096, 4096 and 2048 bytes.
			while ((len = resource.read(buffer, bufSize)) > 0) {
				baos.write(buffer, 0, len);
			}
			byte[] result = null;
			try {
				result = baos.toByteArray();
			} catch (Exception e) {
			} finally {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			// Zero bytes yield null, not an empty string.
			if (result != null && result.length > 0) {
				txt = new String(result);
			}
			return txt;
		}
	}

	private ResourceTextLoader() {
	}

	public static ResourceTextLoader getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (ResourceTextLoader.class) {
			if (instance == null) {
				instance = new ResourceTextLoader();
			}
		}
		return instance;
	}

	/**
	 * 读指定文件的文本内容
	 *
	 * @param resource 资源包的名字
	 * @return 返回该文本内容
	 */
	public String readResourceText(String resource) {
		if (resource == null || TextUtils.isEmpty(resource)) {
			return null;
		}
		ResourceReader reader = null;
		Resource r = Pars.getResource(resource);
		reader = r == null ? null : new ResourceReader(resource, r);
		if (reader == null) {
			return null;
		}
		return reader.readText();
	}
}
