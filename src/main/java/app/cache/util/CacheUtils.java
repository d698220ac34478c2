/*
 * Helpers for the cache layer: a URL-style prefix test that accepts a match only at a separator
 * boundary, a validity check for finished download tasks, and an in-place reordering of bundle
 * upgrade entries. The three methods share only the SEPARATORS table, used by the prefix test, and
 * none of them keeps state between calls.
 */
package app.cache.util;

import com.uc.ucache.base.UCacheResponse;
import com.uc.ucache.bundlemanager.BundleUpgradeInfo;
import com.uc.ucache.bundlemanager.DownloadTask2;

import app.fileio2.FileUtils2;
import codec3.ChecksumUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CacheUtils {
	/**
	 * 从下面的字符判断是否是边界
	 */
	private static char[] SEPARATORS = new char[] { '?', '/', '&', '#' };

	/**
	 * 判断data是否是prefix的最短边界。 例如 data="abcd.png",prefix="a"，返回false
	 *      data="a/b/c/d.png",prefix="a"，返回true
	 */
	public static boolean isPrefixAtBoundary(String data, String prefix) {
		if (data == null || prefix == null) {
			return false;
		}

		// Examples: data "a/b/c.png" with prefix "a" is true because the next char is '/'; data
		// "abcd.png" with prefix "a" is false because the next char is 'b'; a prefix already
		// ending in a separator, such as "a/", accepts any longer data; data equal to the prefix
		// returns true.
		if (data.startsWith(prefix)) {
			if (data.length() > prefix.length()) {
				char last = prefix.charAt(prefix.length() - 1);
				boolean ishead = false;
				for (char sep : SEPARATORS) {
					if (sep == last) {
						ishead = true;
						break;
					}
				}
				if (!ishead) {
					char first = data.charAt(prefix.length());
					boolean isboudary = false;
					for (char sep : SEPARATORS) {
						if (sep == first) {
							isboudary = true;
							break;
						}
					}
					return isboudary;
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * 检查下载的数据是否是非法数据
	 * @param task 下载的任务，包括下载到的数据和校验。
	 * @return true: 数据非法
	 */
	public static boolean isResponseInvalid(DownloadTask2 task) {
		UCacheResponse response = task.getResponse();
		String checksum = task.getChecksum();

		// The status is compared as a string, so any code other than exactly "200" marks the task
		// invalid before the data is looked at.
		if (!"200".equals(response.statusCode)) {
			return true;
		}

		// 内存数据：数据必须非空，且有校验值时必须与之一致
		if (response.dataType == UCacheResponse.DATA_TYPE_BYTE_ARRAY) {
			byte[] data = response.originalData;
			// A null checksum skips verification, so only emptiness is checked; otherwise the
			// computed value must match ignoring case.
			if (data == null || data.length <= 0 || (checksum != null && checksum.compareToIgnoreCase(ChecksumUtil.compute(data)) != 0)) {
				return true;
			}
		} else { // 磁盘数据
			String path = response.savePath;
			// Disk data is only checked for existence here; its content is not verified against
			// the checksum.
			if (path == null || !FileUtils2.fileExists(path)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 根据优先级，排序bundle列表，priority中列出来的在前排
	 */
	public static void sortByPriority(List<BundleUpgradeInfo> bundles, List<String> priority) {
		// Collections.sort is stable, so bundles with equal getDlPriority keep their relative
		// order; lower values sort first.
		Collections.sort(bundles, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				BundleUpgradeInfo first = (BundleUpgradeInfo) a;
				BundleUpgradeInfo second = (BundleUpgradeInfo) b;

				return first.getDlPriority() - second.getDlPriority();
			}
		});

		if (priority != null && !priority.isEmpty()) {
			List<BundleUpgradeInfo> p = new ArrayList<BundleUpgradeInfo>();
			// The names are walked in priority-list order and only the first bundle with each name
			// is taken, so p ends up in that order; names with no matching bundle are skipped.
			for (String name : priority) {
				for (BundleUpgradeInfo info : bundles) {
					if (info.getName().equals(name)) {
						p.add(info);
						break;
					}
				}
			}

			if (!p.isEmpty()) {
				// Moving the picked entries to the front keeps the sorted order for the rest.
				// Example: priorities a:2, b:1, c:3 sort to b, a, c; priority ["c"] then gives c,
				// b, a.
				bundles.removeAll(p);
				bundles.addAll(0, p);
			}
		}
	}
}
