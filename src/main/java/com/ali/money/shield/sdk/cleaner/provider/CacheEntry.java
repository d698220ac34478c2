package com.ali.money.shield.sdk.cleaner.provider;

import com.ali.money.shield.sdk.cleaner.utils.FileUtils;

public class CacheEntry extends PkgEntry {
	private String relativePath;
	private String path;
	private String desc;
	private int deep;
	private int cleanOp;
	private long cachedSize;
	
	/**
	 * 构造函数传参：java空包名(pkg), 路径地址(dir) ,文件地址(path),描述信息(desc)
	 * 					提示信息(alert) ,文件属性(filetype), 目录深度(deep),清理选项(cleanop) ,默认字段retain1
	 * @param pkg
	 * @param dir
	 * @param path
	 * @param desc
	 * @param alert
	 * @param filetype
	 * @param deep
	 * @param cleanop
	 * @param retain1
	 */
	public CacheEntry(String pkg, String dir, String path, String desc,
					String alert, int filetype, int deep, int cleanop, int retain1) {
		// The name is always null for entries made with this constructor.
		super(pkg, dir, null);
		// retain1 is kept as the starting cached size.
		cachedSize = retain1;
		this.path = path;
		this.desc = desc;
		this.deep = deep;
		this.cleanOp = cleanop;
	}
	
	// 函数意图：此类默认的构造函数，方便其他函数更自由地设置信息
	public CacheEntry() {
		
	}
	
	/**
	 * 函数意图：计算路径地址所指文件的总大小
	 * @return
	 */
	public long computeSize() {
		// Measures whatever path holds right now, which after collectCaches is the full path found
		// on storage.
		return FileUtils.getFileSize(path);
	}

	public String getRelativePath() {
		return relativePath;
	}

	public int getCleanOp() {
		return cleanOp;
	}

	public int getDeep() {
		return deep;
	}

	public String getDesc() {
		return desc;
	}

	public long getCachedSize() {
		return cachedSize;
	}
	
	/** The lookup key of this entry's path pattern. */
	public String getPathKey() {
		return com.ali.money.shield.sdk.cleaner.utils.PathUtils2.toKey(path);
	}

	public String getPath() {
		return path;
	}

	public void setRelativePath(String relativePath) {
		this.relativePath = relativePath;
	}
	
	public void setCleanOp(int cleanOp) {
		this.cleanOp = cleanOp;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCachedSize(long cachedSize) {
		this.cachedSize = cachedSize;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
}
