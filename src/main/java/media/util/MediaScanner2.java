/*
 * Asks the media scanner to index one file by broadcasting a scan intent. The path is tried under
 * /mnt/ first, then as given. If neither file exists, the path is parsed directly as a Uri. A null
 * context does nothing, and any exception goes to ExceptionReporter.
 */
package media.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.uc.util.base.assistant.ExceptionReporter;

import java.io.File;

public class MediaScanner2 {

	public static void scanMedia(Context context, String path) {
		// 进行空指针检查
		if (context == null) return;
		// 创建媒体扫描意图
		Intent intent = null;
		try {
			// 尝试创建外部存储文件
			File externalFile = new File("/mnt/" + path);
			// 判断外部存储文件是否存在
			Uri uri;
			if (!externalFile.exists()) {
				// 创建内部存储文件
				File internalFile = new File(path);

				// 判断内部存储文件是否存在
				// 内存卡优先,其次内部存储
				if (!internalFile.exists()) {
					// 直接把路径解析为Uri
					uri = Uri.parse(path);
				} else {
					// 使用文件路径创建媒体文件
					uri = Uri.fromFile(internalFile);
				}
			} else {
				// 使用文件路径创建媒体文件
				uri = Uri.fromFile(externalFile);
			}
			// 创建媒体扫描意图
			intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			ExceptionReporter.report(e);
		}
	}
}
