/*
 * Reads /proc/meminfo to report memory figures in kB. getAvailableMemory rereads the first 1024
 * bytes on every call and adds three labelled values found by parseMemInfoValue. getTotalMemory
 * parses the first line once and caches it in the two static fields. Read or parse failures are
 * swallowed, so callers get 0 instead of an exception.
 */
package app.sysinfo;

import app.io2.IoUtils2;
import app.util5.StringUtils2;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

public class MemoryInfo {
  private static boolean totalLoaded;
  private static long totalMemory;

  /**
   * Sum of MemFree, Buffers and Cached from /proc/meminfo, in kB.
   */
  public static int getAvailableMemory() {
    int freeMemory = 0;

    FileInputStream fis = null;
    try {
      File fileMemInfo = new File("/proc/meminfo");
      if(fileMemInfo.exists()){
        int len = 1024;
        byte[] buffer = new byte[1024];
        fis = new FileInputStream(fileMemInfo);
        int read = fis.read(buffer);
        if(read < 1024) {
          len = read;
        }
        // The last byte read becomes a NUL; if the file is empty, read is -1, the index becomes -2
        // and the exception ends in a result of 0.
        len--;
        buffer[len] = '\0';
        String memInfoContent = new String(buffer);
        int free = parseMemInfoValue(memInfoContent, "MemFree:");
        freeMemory += free;
        freeMemory += parseMemInfoValue(memInfoContent, "Buffers:");
        freeMemory += parseMemInfoValue(memInfoContent, "Cached:");
      }
    } catch (Throwable ignore) {
    } finally {
      IoUtils2.closeQuietly(fis);
    }

    // A negative sum, as from int overflow, is reported as 0.
    return freeMemory >= 0 ? freeMemory : 0;
  }

  private static int parseMemInfoValue(String memInfoContent, String label) {
    if(StringUtils2.isWhitespaceOnly(memInfoContent)
        || StringUtils2.isWhitespaceOnly(label)) {
      return 0;
    }

    int result = 0;
    int mem = memInfoContent.indexOf(label);
    if (mem >= 0) {
      mem += label.length();
      // Takes the text between the label and the next "kB", so "MemFree:   1234 kB" gives 1234; a
      // non-numeric value throws to the caller's catch.
      int kb = memInfoContent.indexOf("kB", mem);
      if (kb >= 0) {
        String strKb = memInfoContent.substring(mem, kb).trim();
        result = Integer.parseInt(strKb);
      }
    }
    return result;
  }

  /**
   * TotalMemorySize (MemTotal), in kB.
   */
  public static long getTotalMemory() {
    if (totalLoaded) return totalMemory;

    FileReader fr = null;
    BufferedReader br = null;
    try {
      fr = new FileReader("/proc/meminfo");
      br = new BufferedReader(fr, 8192);
      String line = br.readLine();

      if (line != null) {
        // For a first line like "MemTotal: 8000000 kB", items[1] is "8000000"; the label itself is
        // not checked.
        String[] items = line.split("\\s+");
        if (items != null && items.length > 1) {
          String memString = items[1];
          if (memString != null) {
            memString = memString.trim();
            totalMemory = Long.parseLong(memString);
          }
        }
      }
    } catch (Exception e) {
    } finally {
      IoUtils2.closeQuietly(fr);
      IoUtils2.closeQuietly(br);
    }

    if (totalMemory < 0) totalMemory = 0;
    // Set even after a failed read, so later calls keep returning 0 without retrying.
    totalLoaded = true;
    return totalMemory;
  }

}
