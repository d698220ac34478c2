/*
 * Reads package, market and cache records from the cleaner provider and matches each cache
 * record's directory pattern against real directories under a storage root chosen at construction.
 * collectCaches drives the scan: it calls queryCacheRecords to fill two maps, one keyed by package
 * and one keyed by name for records whose package is the text "null". It then swaps each entry's
 * pattern for the on-disk path found by findCacheDir and drops entries that match nothing, ignored
 * paths, Android/data cache duplicates and nested paths. Each package's remaining list goes to the
 * callback, and deleteFiles later removes the resolved paths.
 */
package com.ali.money.shield.sdk.cleaner.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import app.cleaner.ScanCallback;
import app.cleaner.ScanController;
import settings.CleanSettings;

import com.ali.money.shield.sdk.cleaner.utils.FileUtils;
import com.ali.money.shield.sdk.cleaner.utils.PathUtils2;
import com.ali.money.shield.sdk.cleaner.utils.StorageUtils2;
import com.ali.money.shield.sdk.cleaner.utils.StorageUtils2.StorageInfo;
import com.ali.money.shield.sdk.cleaner.utils.TaskCancelListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PackageCacheManager {
	/**
	 * Created lazily by getInstance; the constructor is also public, so other instances can exist.
	 */
	private static PackageCacheManager instance = null;
	private Context context;
	private ContentResolver resolver;
	/**
	 * Prepended to every pattern; relative paths are made by cutting off its length.
	 */
	private String rootDir = null;

	public PackageCacheManager(Context context) {
		super();
		this.context = context;
		this.resolver = context.getContentResolver();
		// force the sdcard directory.
		List<StorageInfo> storages = StorageUtils2.getStorageVolumes(context);
		String extSdCard = null;
		// The last non-removable volume in the list wins; with none, the platform external storage
		// directory is used.
		for (StorageInfo storageInfo : storages) {
			if (!storageInfo.isRemovable()) {
				extSdCard = storageInfo.getPath();
			}
		}
		rootDir = extSdCard != null ? extSdCard : Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Synchronized so concurrent first calls build one instance; the first caller's context is
	 * kept for all later callers.
	 */
	public static synchronized PackageCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new PackageCacheManager(context);
		}
		return instance;
	}

	/**
	 * There are two types of cache dir: full dir or part dir. Here 1) full dir means actual dir
	 * is exactly what you see in dir string or result returned by getRelativePath() function;
	 * 2) part dir means actual dir contains some part which matches dir pattern, for example,
	 * /Android/data/&#42;/cache is a dir pattern, but the actual dir may be /Android/data/com.ys/cache
	 * or /Android/data/com.tt/cache/. As a result, we return full dir on the first in pair, and
	 * return part-of full-dir starting from the matched part.
	 * @param path dir pattern, for example: /log or /Android/data/&#42;/cache/, and starting "/" is
	 * always needed
	 * @return a pair of two strings, if the path really exists, the first of the two strings is full dir,
	 * otherwise null, the second of the two strings is the part-of initial path above from the matched part
	 */
	private Pair<String, String> findCacheDir(String path, String dir, int fixDeep) {
		File defDir = new File(this.rootDir + path);
		String resDir = null;
		String relativeDir = null;

		if (fixDeep < 0) {
			File []files = defDir.listFiles();
			if (files == null) return Pair.create(resDir, relativeDir);
			for (int i=0; i<files.length; i++) {
				if(files[i].isDirectory()){
					File []files1 = files[i].listFiles();
					if(files1 == null) continue;
					for (int j=0; j<files1.length; j++) {
						if (files1[j].isDirectory()) {
							// files[i].getParent() is defDir itself, so the child's own name is
							// replaced by the * segment.
							String relativeDir2 = (files[i].getParent() + "/*/" + files1[j].getName()).substring(rootDir.length());
							if (PathUtils2.normalizePath(relativeDir2).equals(dir)) {
								resDir = files1[j].toString();
								relativeDir = relativeDir2;
								return Pair.create(resDir, relativeDir);
							}
						}
					}
				}
			}
		} else if (fixDeep == 0) {
			// Depth 0 only checks that the pattern path exists as given; relativeDir stays null
			// here.
			resDir = this.rootDir + path;
			if (false == FileUtils.fileExists(resDir)) {
				resDir = null;
			}
		} else {
			// Positive depth is a breadth-first walk, one level at a time. Only directories
			// exactly fixDeep levels below rootDir + path are compared with dir; shallower ones
			// are queued in parentList for the next level.
			LinkedList<File> list1 = new LinkedList<File>();
			LinkedList<File> list2 = new LinkedList<File>();
			LinkedList<File> parentList = list1;
			LinkedList<File> childList = list2;
			File[] files = defDir.listFiles();
			int curDeep = 1;
			if (files != null) {
				for (int i=0; i<files.length; i++) {
					if (files[i].isDirectory()) {
						// At depth 1 the children of defDir are compared here, so fixDeep 1 never
						// expands a level in the loop below.
						if (curDeep == fixDeep) {
							String relativeDir2 = files[i].toString().substring(rootDir.length());
							if (PathUtils2.normalizePath(relativeDir2).equals(dir)) {
								resDir = files[i].toString();
								relativeDir = relativeDir2;
								break;
							}
						} else {
							parentList.add(files[i]);
						}
					}
				}

				// Each pass expands one more level and stops at the first match or after the level
				// equal to fixDeep has been compared.
				while (true) {
					if (resDir != null) break;
					if (curDeep >= fixDeep) {
						break;
					}
					curDeep++;
					// Draining parentList while filling childList and then swapping them keeps the
					// two levels apart. The break below only leaves the for loop, so the resDir
					// test here is what ends the drain.
					while(!parentList.isEmpty() && resDir == null) {
						File parentDir = parentList.removeFirst();
						files = parentDir.listFiles();
						if (files == null) continue;
						for (int i=0; i<files.length; i++) {
							if (files[i].isDirectory()) {
								if (curDeep == fixDeep) {
									String relativeDir2 = files[i].toString().substring(rootDir.length());
									if (PathUtils2.normalizePath(relativeDir2).equals(dir)) {
										resDir = files[i].toString();
										relativeDir = relativeDir2;
										break;
									}
								} else {
									childList.add(files[i]);
								}
							}
						}
					}
					LinkedList<File> tmp = parentList;
					parentList = childList;
					childList = tmp;
				}
			}
		}
		// Both halves are null when nothing matched; callers test only the first.
		return Pair.create(resDir, relativeDir);
	}

	/**
	 * 函数意图：
	 * 	删除列表中各条目路径对应的文件
	 * @param CacheEntryList 想要删除的写进CacheEntry的list
	 */
	public void deleteFiles(ArrayList<CacheEntry> CacheEntryList) {
		// Each entry's path is passed to FileUtils.deleteRecursively in list order; the list
		// itself is left unchanged.
		File f = null;
		for (CacheEntry cacheEntry : CacheEntryList) {
			String path = cacheEntry.getPath();
			f = new File(path);
			FileUtils.deleteRecursively(f);
		}
	}

	/**
	 * Returns null when the provider gives no cursor or reading throws, and an empty list when the
	 * table has no rows.
	 */
	public ArrayList<PkgEntry> queryPkgEntries() {
		ArrayList<PkgEntry> pkgEntries = null;

		Cursor cursor = null;
		try {
			cursor = resolver.query(CleanerProvider.PKG_NAME_AND_DIR_URI, null, null, null, null);
			if (null != cursor) {
				pkgEntries = new ArrayList<PkgEntry>();
				while(cursor.moveToNext()) {
					String pkg = cursor.getString(cursor.getColumnIndex("pkg"));
					String dir = cursor.getString(cursor.getColumnIndex("dir"));
					String name = cursor.getString(cursor.getColumnIndex("name"));

					PkgEntry pkgEntry = new PkgEntry(pkg, dir, name);
					pkgEntries.add(pkgEntry);
				}
			}

		} catch(Exception e) {
			e.toString();
			pkgEntries = null;
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return pkgEntries;
	}

	/**
	 * Follows the same null and empty rules as queryPkgEntries; each row's path goes into the
	 * entry's dir slot.
	 */
	public ArrayList<PkgMarketEntry> queryMarketEntries() {
		ArrayList<PkgMarketEntry> marketEntries = null;

		Cursor cursor = null;
		try {
			cursor = resolver.query(CleanerProvider.PKG_MARKET_URI, null, null, null, null);
			if (null != cursor) {
				marketEntries = new ArrayList<PkgMarketEntry>();

				while(cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String pkg = cursor.getString(cursor.getColumnIndex("pkg"));
					String path = cursor.getString(cursor.getColumnIndex("path"));
					int checkExt = cursor.getInt(cursor.getColumnIndex("checkext"));

					PkgMarketEntry marketEntry = new PkgMarketEntry(pkg, path, name, checkExt);
					marketEntries.add(marketEntry);
				}
			}

		} catch(Exception e) {
			e.toString();
			marketEntries = null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return marketEntries;
	}

	/**
	 * 从数据库读取缓存记录，并在存储上查找各条目实际对应的目录
	 * @param allPkgNames all the package names
	 */
	public void collectCaches(
			ArrayList<String> allPkgNames,
			HashMap<String, ArrayList<CacheEntry>> pkgEntresMap,
			HashMap<String, ArrayList<CacheEntry>> noPkgEntryMap,
			int cleanOp, TaskCancelListener cancelListener, ScanCallback callback)
	{
		if (pkgEntresMap == null && noPkgEntryMap == null) return;

		// Clears and refills both maps unless allPkgNames is empty, and may add "null" to
		// allPkgNames.
		queryCacheRecords(allPkgNames, pkgEntresMap, noPkgEntryMap, cleanOp);

		// 先去取有pkg的方法
		if (pkgEntresMap != null) {
			Iterator<Map.Entry<String, ArrayList<CacheEntry>>> iter = pkgEntresMap.entrySet().iterator();
			while (iter.hasNext()) {
				// A cancel stops the walk; packages not reached keep their raw database patterns
				// and stay in the map.
				if (cancelListener != null && ((ScanController) cancelListener).isCancelled2()) {
					break;
				}

				Map.Entry<String, ArrayList<CacheEntry>> entry = iter.next();
				String pkgName = entry.getKey();
				ArrayList<CacheEntry> cacheEntries = entry.getValue();

				String androidDataCachePath = null;
				String androidDataDir = null;
				// When Android/data cleaning is on and <root>/Android/data/<pkg>/cache exists,
				// that directory later becomes one extra entry for the package.
				boolean enableAndroidData = CleanSettings.isAndroidDataEnabled();
				if (enableAndroidData) {
					androidDataDir = "/Android/data/" + entry.getKey();
					File cacheDir = new File(rootDir + androidDataDir + "/cache");
					if (cacheDir.exists()) {
						androidDataCachePath = cacheDir.toString();
					}
				}

				// Walking from the end lets remove(i) drop entries without shifting the ones still
				// to visit.
				for (int i=cacheEntries.size()-1; i>=0; i--) {
					CacheEntry cacheEntry = cacheEntries.get(i);
					// Here the entry's path still holds the pattern read from the database; on a
					// match it is overwritten with the real path.
					Pair<String, String> pair = findCacheDir(cacheEntry.getDirPath(), cacheEntry.getPath(), cacheEntry.getDeep());
					String path = null;
					String dir = null;
					if (!TextUtils.isEmpty(pair.first)) {
						path = pair.first;
						dir = pair.second;

						// Found paths equal to or inside the Android/data cache dir, compared
						// case-insensitively, are dropped because the extra entry added after this
						// loop covers them.
						if (enableAndroidData && !TextUtils.isEmpty(androidDataCachePath)) {
							String lowerAndroidDataCache = androidDataCachePath.toLowerCase();
							String lowerPath = path.toLowerCase();
							if (lowerPath.startsWith(lowerAndroidDataCache + "/") || TextUtils.equals(lowerPath, lowerAndroidDataCache)) {
								cacheEntries.remove(i);
								continue;
							}
						}

                        // apply ignored paths
                        if (CleanSettings.getIgnoredPaths().size() > 0) {
                            // A path is ignored when its lowercased form contains any configured
                            // ignored string as a substring.
                            boolean ignored = false;
                            for (final String ip : CleanSettings.getIgnoredPaths()) {
                                if (path.toLowerCase().contains(ip)) {
                                    ignored = true;
                                    break;
                                }
                            }
                            if (ignored) {
                                cacheEntries.remove(i);
                                continue;
                            }
                        }

						cacheEntry.setPath(path);
						cacheEntry.setRelativePath(dir);
					} else {//没找到对应的文件删除
						cacheEntries.remove(i);
					}
				}

				// Added after the loop so it never goes through findCacheDir; its path is already
				// real, with deep 1 and cleanOp 2.
				if (enableAndroidData && !TextUtils.isEmpty(androidDataCachePath)) {
					CacheEntry androidDataCacheEntry = new CacheEntry();
					androidDataCacheEntry.setPath(androidDataCachePath);
					androidDataCacheEntry.setDirPath(androidDataDir);
					androidDataCacheEntry.setRelativePath(androidDataDir + "/cache");
					androidDataCacheEntry.setDesc("缓存");
					androidDataCacheEntry.setDeep(1);
					androidDataCacheEntry.setCleanOp(2);
					cacheEntries.add(androidDataCacheEntry);
				}

				// 筛选出包含和重复的缓存路径
				if (cacheEntries.size() > 1) {
					// Sorting by descending length puts the shortest paths at the end, and the
					// loop below walks from the end, so a parent path is always recorded before
					// any path beneath it. For example, given /s/a/cache and /s/a/cache/img,
					// /s/a/cache is kept and /s/a/cache/img, which starts with /s/a/cache/, is
					// removed.
					Collections.sort(cacheEntries, new Comparator() {
						@Override
						public int compare(Object lhs, Object rhs) {
							CacheEntry first = (CacheEntry)lhs;
							CacheEntry second = (CacheEntry)rhs;
							return second.getPath().length() - first.getPath().length();
						}
					});
					ArrayList<String> tempCacheEntries = new ArrayList<String>();
					int count = cacheEntries.size() - 1;
					for ( ;count >= 0 ; count--) {
						CacheEntry cacheEntry = cacheEntries.get(count);
						String path = cacheEntry.getPath().toLowerCase();
						boolean bAdd = false;
						// 检查源路径是否为删除路径的子路径
						if (tempCacheEntries.size() > 0) {
							for (String tempPath : tempCacheEntries) {
								// Prefix test on lowercased strings at a path separator, so /a/cache
								// covers /a/cache/x but not /a/cachex, and a duplicate of a path
								// already recorded is removed as well.
								String prefix = tempPath.endsWith("/") ? tempPath : tempPath + "/";
								if (path.startsWith(prefix) || path.equals(tempPath)) {
									bAdd = true;
								}
							}
						}
						if (!bAdd) {
							tempCacheEntries.add(path);
						} else {
							cacheEntries.remove(count);
						}
					}
				}

				// Only packages with surviving entries are reported, and emptied ones are then
				// removed from the map.
				if (callback != null && cacheEntries.size() != 0) {
					callback.onScanResult(pkgName, cacheEntries);
				}

				if (cacheEntries.size() == 0) {
					iter.remove();
				}
			}
		}

		// Name-keyed records only get their patterns resolved; no Android/data merge, ignored-path
		// filter or nesting check applies to them.
		if (noPkgEntryMap != null) {
			Iterator<Map.Entry<String, ArrayList<CacheEntry>>> iter =
					noPkgEntryMap.entrySet().iterator();
			while (iter.hasNext()) {
				if (cancelListener != null && ((ScanController) cancelListener).isCancelled2()) {
					break;
				}

				Map.Entry<String, ArrayList<CacheEntry>> entry = iter.next();
				ArrayList<CacheEntry> cacheEntries = entry.getValue();

				int size = cacheEntries.size();
				for (int i=size-1; i>=0; i--) {
					CacheEntry cacheEntry = cacheEntries.get(i);
					String path = null;
					String dir = null;
					Pair<String, String> pair = findCacheDir(cacheEntry.getDirPath(), cacheEntry.getPath(), cacheEntry.getDeep());
					if (!TextUtils.isEmpty(pair.first)) {
						path = pair.first;
						dir = pair.second;
						cacheEntry.setPath(path);
						cacheEntry.setRelativePath(dir);
					} else {//没找到对应的文件删除
						cacheEntries.remove(i);
					}
				}
				if (cacheEntries.size() == 0) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * 函数意图：根据所传值进行数据库缓存文件信息的读入
	 */
	public void queryCacheRecords(
			List<String> allPkgNames,
			HashMap<String, ArrayList<CacheEntry>> pkgEntresMap,
			HashMap<String, ArrayList<CacheEntry>> noPkgEntryMap,
			int cleanOp) {
		// An empty package list returns before the maps are cleared, so they keep their previous
		// contents.
		if (allPkgNames.size() == 0) return;
		if (pkgEntresMap == null && noPkgEntryMap == null) return;

		if (pkgEntresMap != null) {
			pkgEntresMap.clear();
		}
		if (noPkgEntryMap != null) {
			noPkgEntryMap.clear();
			// The text "null" is added to the caller's own list so records stored under that
			// package are selected for the name-keyed map.
			if (!allPkgNames.contains("null")) {
				allPkgNames.add("null");
			}
		}

		Cursor cursor = null;
		try {
			// 1.构造查询条件
			StringBuilder sb = new StringBuilder();

			// cleanOp 0 selects every clean option. Example: cleanOp 2 with packages a and b
			// builds cleanop = 2 AND (pkgquery.pkg='a' OR pkgquery.pkg='b').
			if (cleanOp != 0) {
				sb.append("cleanop").append(" = ").append(cleanOp);
			}

			if (allPkgNames.size() > 0) {
				if (sb.length() > 0) {
					sb.append(" AND ");
				}
				sb.append("(");
				for (int i=0; i<allPkgNames.size(); i++) {
					String pkg = allPkgNames.get(i);
					if (i > 0) {
						sb.append(" OR ");
					}
					// 转义单引号，防止拼接出错误的查询
					sb.append("pkgquery.pkg").append("=").append("'").append(String.valueOf(pkg).replace("'", "''")).append("'");
				}
				sb.append(")");
			}
			String selection = sb.toString();
			cursor = resolver.query(CleanerProvider.PKG_CACHE_TABLE_URI, CleanerProvider.allQueryColumns, selection, null, null);
			if(cursor != null){
				ArrayList<String> selectedList =  new ArrayList<String>();
				while( cursor.moveToNext() ) {
					String strPkg = cursor.getString(cursor.getColumnIndex("pkg"));
					if (strPkg == null) {
						continue;
					}

					String strName = cursor.getString(cursor.getColumnIndex("name"));
					String strDir = cursor.getString(cursor.getColumnIndex("dir"));
					String strPath = cursor.getString(cursor.getColumnIndex("path"));
					int iFileType = cursor.getInt(cursor.getColumnIndex("filetype"));
					int iDeep = cursor.getInt(cursor.getColumnIndex("deep"));
					String strDesc = cursor.getString(cursor.getColumnIndex("desc"));
					String strAlert = cursor.getString(cursor.getColumnIndex("alert"));
					int cleanOpItem = cursor.getInt(cursor.getColumnIndex("cleanop"));

					// 将结果放入列表
					HashMap<String, ArrayList<CacheEntry>> dstMap = null;
					// Records for package "null" are grouped by their name column; all others are
					// grouped by package, so the name is replaced with it.
					if (strPkg.equals("null")) {
						dstMap = noPkgEntryMap;
					} else {
						dstMap = pkgEntresMap;
						strName = strPkg;
					}
					if (dstMap == null) {
						continue;
					}
					ArrayList<CacheEntry> cacheEntries = dstMap.get(strName);
					if (cacheEntries == null) {
						cacheEntries = new ArrayList<CacheEntry>();
						dstMap.put(strName, cacheEntries);
					}

					// Duplicates are detected on dir plus path across all rows of the query, so a
					// later package with the same pattern gets no entry for it; its list is still
					// created, so a key can map to an empty list.
					String strTmp = strDir + strPath;
					if (!selectedList.contains(strTmp)) {
						CacheEntry cacheEntry = new CacheEntry(strPkg, strDir, strPath, strDesc, strAlert, iFileType, iDeep, cleanOpItem, 0);
						cacheEntries.add(cacheEntry);
						selectedList.add(strTmp);
					}
				}
			}
		}catch (Exception e) {
			// Any exception ends reading; the maps keep whatever rows were added before it.
			e.toString();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
