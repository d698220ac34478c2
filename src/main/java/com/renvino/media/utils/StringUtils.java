/*
 * Reads a whole file into a String, returning an empty string when the file is missing or reading
 * fails.
 */
package com.renvino.media.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class StringUtils {


	public static String getStringFromFile(String fileName) {
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			File httpDnsFile = new File(fileName);
			if (!httpDnsFile.exists()) {
				return "";
			}
			is = new FileInputStream(httpDnsFile);
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];

			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The bytes are decoded with the platform default charset.
			return new String(bos.toByteArray());
		} catch (Exception e) {
			// Any exception, not just I/O errors, yields "" and not null.
			return "";
		} finally {
			// Closing runs on every exit path, and errors from close are ignored.
			try {
				if (is != null) {
					is.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
			}
		}
	}


}
