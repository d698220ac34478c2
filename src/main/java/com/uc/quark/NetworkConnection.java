/*
 * Abstraction over one HTTP request for the downloader, covering opening with GET or POST and a
 * URL, request headers and body, sending, response code, headers and stream, skipping bytes and
 * releasing.
 */
package com.uc.quark;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface NetworkConnection {
   void emit() throws IOException;
   void writeBody(OutputStream out);
   Map<String, List<String>> getRequestHeaders();
   void addHeader(String name, String value);
   void open(RequestWays way, String url) throws IOException;
   boolean isAvailable();
   int getResponseCode() throws IOException;
   @Deprecated
   InputStream getInputStream() throws IOException;
   String getUrl();
   Map<String, List<String>> getResponseHeaders();
   String getHeader(String name);
   void connect() throws Throwable;
   void release() throws IOException;
   long skipBytes(long count) throws IOException;

   public static enum RequestWays{
      POST, GET
   }
}
