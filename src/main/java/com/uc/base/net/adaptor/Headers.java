/*
 * Stores HTTP header name/value pairs in a list, in the order they were added, and looks them up
 * by name without regard to case. getFirstHeader, getLastHeader and getHeaders scan that list from
 * the front, from the back or in full. Most named getters are thin wrappers over getFirstHeader,
 * while Cache-Control is joined through getCondensedHeader. Content length is parsed from
 * Content-Length when asked for and cached in a field, which is also the fallback when parsing
 * fails. The connection type is a separate value set from outside and is not derived from any
 * header.
 */
package com.uc.base.net.adaptor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Http头信息（注意变量名统一使用大写，便于统一管理）
 **/
public class Headers {
    /**
     * 没有已知的content-length
     */
    public static final long NO_CONTENT_LENGTH = -1;

    /**
     * Sentinel meaning no transfer encoding; nothing in this class reads it.
     */
    public static final long NO_TRANSFER_ENCODING = 0;

    public static final int NO_CONN_TYPE = 0;

    /**
     * Http 头字段定义
     */
    public static final String ENCODING_GZIP = "gzip";
    // for separate gz2 algorithm
    public static final String PRIVATE_ENCODING = "Private-Encoding";
    /**
     * isGz2Encoding compares this value with the Private-Encoding header, ignoring case.
     */
    public static final String PRIVATE_ENCODING_GZ2 = "gz2";
    public static final String ENCODING_ZSTD = "zstd";
    public static final String ZSTD_DICTID = "Zstd-Dictid";
    public static final String CONTENT_ENCODING = "Content-Encoding";
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_LENGTH = "Content-Length";

    public static final String CONNECTION = "Connection";
    public static final String CONNECTION_KEEP_ALIVE = "keep-alive";
    public static final String CONNECTION_CLOSE = "close";

    public static final String EXPIRES = "Expires";
    public static final String LAST_MODIFIED = "Last-Modified";
    public static final String ETAG = "Etag";
    public static final String CACHE_CONTROL = "Cache-Control";
    public static final String PRAGMA = "Pragma";

    public static final String ACCEPT_RANGES = "Accept-Ranges";

    public static final String REFERER = "Referer";
    public static final String HOST = "Host";
    public static final String PROXY_CONNECTION = "Proxy-Connection";
    public static final String AUTHORIZATION = "Authorization";
    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    public static final String COOKIE = "Cookie";
    public static final String SET_COOKIE = "Set-Cookie";

    //content-type = application/octet-stream, 指示返回值是一个二进制流
    //Content-Disposition = attachment；filename=xxxx.txt 指示返回值是一个附件，且给出附件推荐名字
    //Location = xxx.txt
    public static final String LOCATION = "Location";
    public static final String REFRESH = "Refresh";

    //for http error detect
    public static final String WWW_AUTHENTICATE = "Www-Authenticate";//诸如Basic
    public static final String PROXY_AUTHENTICATE = "Proxy-Authenticate";

    // Http method定义
    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    public static final String METHOD_HEAD = "HEAD";

    public static final String METHOD_PUT = "PUT";

    public static final String METHOD_DELETE = "DELETE";

    public static final String METHOD_TRACE = "TRACE";

    public static final String METHOD_CONNECT = "CONNECT";

    public static final String METHOD_OPTIONS = "OPTIONS";

    // 用户 HTTP 代理
    public static final String PROXY = "proxy";

    // XDomain 跨域访问
    public static final String X_PERMITTED_CROSS_DOMAIN_POLICIES = "X-Permitted-Cross-Domain-Policies";

    /**
     * 数据实体（用于存放各个头的key和值）
     */
    public static class Header {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Header() {
        }

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Keeps arrival order and every duplicate, so repeated names such as Set-Cookie each stay as
     * separate entries.
     */
    protected ArrayList<Header> mHeaderList = new ArrayList<>();

    /**
     * Starts at -1 and changes only when getContentLength parses a Content-Length value.
     */
    protected long mContentLength = NO_CONTENT_LENGTH;
    /**
     * Empty string until setConnectionType is called; it is not read from the Connection header.
     */
    protected String mConnectionType = "";

    /**
     * 获取字段为name的合并后的值，以逗号分隔，以区分实现getFirstHeader和getLastHeader的内容
     *
     * @param name
     * @return
     */
    public String getCondensedHeader(String name) {
        // getHeaders gives an empty array when the name is absent, which yields null here.
        // Example: entries "no-cache" and "max-age=0" give "no-cache, max-age=0".
        String[] values = getHeaders(name);
        if (values.length == 0) {
            return null;
        } else if (values.length == 1) {
            return values[0];
        } else {
            StringBuilder result = new StringBuilder();
            result.append(values[0]);
            for (int i = 1; i < values.length; i++) {
                result.append(", ");
                result.append(values[i]);
            }

            return result.toString();
        }
    }

    /**
     * 判断头保存的压缩算法是否是gz2
     *
     * @return
     */
    public boolean isGz2Encoding() {
        // Returns false when the header is absent, since equalsIgnoreCase(null) is false; "GZ2"
        // matches as well as "gz2".
        return (PRIVATE_ENCODING_GZ2.equalsIgnoreCase(getFirstHeader(PRIVATE_ENCODING)));
    }

    /**
     * 设置本次返回头关联的连接类型
     *
     * @param connectionType
     */
    public void setConnectionType(String connectionType) {
        mConnectionType = connectionType;
    }

    /**
     * 返回本次返回头关联的连接类型
     *
     * @return
     */
    public String getConnectionType() {
        return mConnectionType;
    }

    /**
     * 获取名称为Content-Type的字段值
     *
     * @return
     */
    public String getContentType() {
        return getFirstHeader(CONTENT_TYPE);
    }

    /**
     * 获取名称为Content-Disposition的字段值
     *
     * @return
     */
    public String getContentDisposition() {
        return getFirstHeader(CONTENT_DISPOSITION);
    }

    /**
     * 获取名称为CONTENT_ENCODING的字段值
     *
     * @return
     */
    public String getContentEncoding() {
        return getFirstHeader(CONTENT_ENCODING);
    }

    /**
     * 获取名称为Transfer-Encoding的字段值
     *
     * @return
     */
    public String getTransferEncoding() {
        return getFirstHeader(TRANSFER_ENCODING);
    }

    public String getRefresh() {
        return getFirstHeader(REFRESH);
    }

    public String getLastModified() {
        return getFirstHeader(LAST_MODIFIED);
    }

    public String getEtag() {
        return getFirstHeader(ETAG);
    }

    public String getAcceptRanges() {
        return getFirstHeader(ACCEPT_RANGES);
    }

    public String getExpires() {
        return getFirstHeader(EXPIRES);
    }

    public String getCacheControl() {
        // Unlike the other getters, this joins every Cache-Control entry rather than taking the
        // first.
        return getCondensedHeader(CACHE_CONTROL);
    }

    public String getPragma() {
        return getFirstHeader(PRAGMA);
    }

    public String getWwwAuthenticate() {
        return getFirstHeader(WWW_AUTHENTICATE);
    }

    public String getProxyAuthenticate() {
        return getFirstHeader(PROXY_AUTHENTICATE);
    }

    public long getContentLength() {
        // Example: "1024" is stored and 1024 is returned. "abc" keeps the previous cached value,
        // which is -1 if nothing was parsed before. With no header, the cached value is returned
        // as it stands.
        String lengthValue = getFirstHeader(CONTENT_LENGTH);
        if (lengthValue != null) {
            try {
                mContentLength = Long.parseLong(lengthValue);
            } catch (NumberFormatException e) {
                //don't care
                //当数组转化异常时，使用之前的mContentLength值
            }
        }
        return mContentLength;
    }

    public String[] getCookies() {
        // Response cookies come from Set-Cookie, not Cookie; the result is an empty array when
        // there are none.
        return getHeaders(SET_COOKIE);
    }

    /**
     * X-Permitted-Cross-Domain-Policies的理解
     * <p>
     * 这个 HTTP 响应头主要是用在 Flash 和 PDF 等文件上，用来设定跨域访问策略的。在浏览器地址栏直接访问这些文件不受跨域访问影响，而使用
     * <script>, <img>, <object>,<embed>,  <applet>和 XMLHttpRequest 这些方式来进行跨域访问受跨域访问策略的影响。
     * X-Permitted-Cross-Domain-Policies 响应头的取值有 none, master-only, by-content-type, by-ftp-filename, all。none 表示禁止所有文件中的跨域访问策略；master-only 表示只有主策略文件中的才有效，也即 crossdomain.xml 文件；by-content-type 表示读取 HTTP 响应的 Content-Type 来决定访问策略；by-ftp-filename 表示和 by-content-type 类似，区别在于读取的 Content-Type 是 URL 中的文件名称的后缀；all 表示所有策略文件都是有效的。
     */
    public String getXPermittedCrossDomainPolicies() {
        return getFirstHeader(X_PERMITTED_CROSS_DOMAIN_POLICIES);
    }

    public String getLocation() {
        return getFirstHeader(LOCATION);
    }

    /**
     * 获取name的头值，如果有多个，仅返回第一个
     *
     * @param name
     * @return null if no header
     */
    public String getFirstHeader(String name) {
        // Linear scan from the front. Entries with a null name never match, because
        // equalsIgnoreCase(null) returns false.
        if (name == null) {
            return null;
        }
        for (int i = 0; i < mHeaderList.size(); i++) {
            Header iHeader = mHeaderList.get(i);
            if (name.equalsIgnoreCase(iHeader.getName())) {
                return iHeader.getValue();
            }
        }
        return null;
    }

    /**
     * 获取name的头值，仅返回最后一个
     *
     * @param name
     * @return null if no header
     */
    public String getLastHeader(String name) {
        if (name == null) {
            return null;
        }
        // Scans from the back, so the most recently added entry with this name wins.
        for (int i = mHeaderList.size() - 1; i >= 0; i--) {
            Header iHeader = mHeaderList.get(i);
            if (name.equalsIgnoreCase(iHeader.getName())) {
                return iHeader.getValue();
            }
        }
        return null;
    }

    /**
     * 获取name的头值
     *
     * @param name
     * @return null if name is null, empty array if no header
     */
    public String[] getHeaders(String name) {
        // A null name gives null here, while a name with no entries gives an empty array.
        if (name == null) {
            return null;
        }
        ArrayList<String> resultList = new ArrayList<String>();
        for (int i = 0; i < mHeaderList.size(); i++) {
            Header iHeader = mHeaderList.get(i);
            if (name.equalsIgnoreCase(iHeader.getName())) {
                resultList.add(iHeader.getValue());
            }
        }
        // Builds a new array on each call, holding values in list order.
        return resultList.toArray(new String[resultList.size()]);
    }

    public void addHeader(Header header) {
        // Appends without any check or replacement. The Header object itself is stored, so a later
        // setName or setValue on it changes this entry.
        mHeaderList.add(header);
    }

    public Header[] getAllHeaders() {
        // The array is new, but the Header objects are the stored ones, so editing them edits this
        // Headers.
        return mHeaderList.toArray(new Header[mHeaderList.size()]);
    }

    @Override
    public String toString() {
        // Writes one "name: value " line per entry, with a trailing space; null parts print as
        // "null".
        Iterator<Header> iterator = mHeaderList.iterator();
        StringBuffer sb = new StringBuffer("head ---> \n");
        while (iterator.hasNext()) {
            Header header = iterator.next();
            String line = header.getName() + ": " + header.getValue();
            sb.append(line + " " + "\n");
        }
        return sb.toString();
    }
}
