package com.uc.platform.base.service.net;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * HTTP头信息
 * 可进行插入，查找，遍历，删除
 *
 */
public class HttpHeaders {
  /**
   * 此类HTTP头
   */
  private List<HttpHeader> mHeaders = new LinkedList<>();

  /**
   * 增加http头
   *
   * @param name      头字段名
   * @param value     头字段值
   * @param overwrite 如果此字段已经存在,是否替换
   */
  public void add(String name, String value, boolean overwrite) {
    // Empty names are ignored, so every stored header has a non-empty name.
    if (TextUtils.isEmpty(name)) {
      return;
    }

    // A null value is stored as "", so getValue never returns null for headers added here.
    if (value == null) {
      value = "";
    }

    // Overwrite replaces only the first header whose name matches, ignoring case. Without
    // overwrite, duplicates are appended and kept in insertion order.
    if (overwrite) {
      // 取出相同的name来覆盖值
      HttpHeader h = find(name);
      if (h != null) {
        h.setValue(value);
        return;
      }
    }

    // 添加新头
    HttpHeader h = new HttpHeader(name, value);
    mHeaders.add(h);
  }

  /**
   * 默认覆盖
   *
   * @param name  头字段名
   * @param value 头字段值
   */
  public void add(String name, String value) {
    add(name, value, true);
  }

  public List<HttpHeader> allHeaders() {
    // This returns the live list, so changes made by the caller affect this object.
    return mHeaders;
  }

  /**
   * 清空所有http头
   */
  public void clear() {
    mHeaders.clear();
  }

  /**
   * 查找第一个名称匹配(忽略大小写)的httpHeader对象
   *
   * @param name 头字段名
   * @return HttpHeader对象
   */
  public HttpHeader find(String name) {
    if (TextUtils.isEmpty(name)) {
      return null;
    }

    for (HttpHeader header : mHeaders) {
      // Name matching ignores case, as HTTP header names are case-insensitive.
      if (header.getName().equalsIgnoreCase(name)) {
        return header;
      }
    }

    return null;
  }

  public interface HeaderIter {
    void header(String name, String value);
  }

  /**
   * 遍历所有http头
   *
   * @param iter 对每个头调用的回调
   */
  public void iterator(HeaderIter iter) {
    for (HttpHeader header : mHeaders) {
      iter.header(header.getName(), header.getValue());
    }
  }

  /**
   * 移除头
   *
   * @param key 头字段名
   */
  public void removeHeaders(String key) {
    if (TextUtils.isEmpty(key)) {
      return;
    }

    // Uses the iterator's own remove so that removal during iteration does not throw. Every header
    // with a matching name is removed, not just the first.
    Iterator<HttpHeader> it = mHeaders.iterator();
    while (it.hasNext()) {
      HttpHeader header = it.next();
      if (header.getName().equalsIgnoreCase(key)) {
        it.remove();
      }
    }
  }
}
