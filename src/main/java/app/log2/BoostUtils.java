/*
 * Static helpers for process-level data: byte packing, APK size, version code, runtime instruction
 * set, a per-process trace-file path, profile size, stack-trace text and quiet closing. Four of
 * the lookups cache their first result in static fields and return it for the rest of the process.
 */
package app.log2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;

public class BoostUtils
{
  private static Integer cachedVersionCode;
  private static Long cachedApkSize;
  private static String cachedTracePath;
  private static String cachedInstructionSet;

  /**
   * Copies length bytes from src starting at start into dst starting at dstStart and returns the
   * same dst array; a null dstStart throws on unboxing, and out-of-range indexes throw
   * ArrayIndexOutOfBoundsException.
   */
  public static byte[] copyBytes(byte[] src, int start, byte[] dst, Integer dstStart, int length)
  {
    for (int i = 0; i < length; i++)
      dst[(i + dstStart.intValue())] = src[(i + start)];
    return dst;
  }

  /**
   * Packs the low len bytes of src in little-endian order, e.g. intToBytes(2, 0x1234) gives {0x34,
   * 0x12}; a len of 0 or above 4 throws, and a negative len fails earlier when the array is
   * created.
   */
  public static byte[] intToBytes(int len, int src)
  {
    byte[] b = new byte[len];
    // Little-endian: each case falls through to fill the lower bytes
    switch (len)
    {
    default:
      throw new RuntimeException();
    case 4:
      b[3] = ((byte)(src >> 24));
    case 3:
      b[2] = ((byte)(src >> 16));
    case 2:
      b[1] = ((byte)(src >> 8));
    case 1:
    }
    b[0] = ((byte)(src >> 0));

    return b;
  }

  public static long getApkSize(Context context)
  {
    if (cachedApkSize != null)
      return cachedApkSize.longValue();
    return (cachedApkSize = Long.valueOf(new File(context.getApplicationInfo().publicSourceDir).length())).longValue();
  }

  public static int getVersionCode(Context context)
  {
    if (cachedVersionCode != null)
      return cachedVersionCode.intValue();
    PackageInfo packageInfo = null;
    try
    {
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      packageInfo = null;
    }

    // A missing package is cached as -1 as well, so it is not looked up again.
    return (cachedVersionCode = Integer.valueOf(packageInfo == null ? -1 : packageInfo.versionCode)).intValue();
  }

  public static String getInstructionSet()
  {
    if (cachedInstructionSet != null)
      return cachedInstructionSet;
    // Stored before the reflective call, so a failure still leaves a non-null cached value and is
    // not retried.
    cachedInstructionSet = "";
    try
    {
      cachedInstructionSet = (String)Class.forName("dalvik.system.VMRuntime").getDeclaredMethod("getCurrentInstructionSet", (Class[])null).invoke(null, new Object[0]);
    }
    catch (Throwable localThrowable)
    {
    }
    return cachedInstructionSet;
  }

  public static String getMethodTraceFilePath(Context context)
  {
    if (cachedTracePath != null)
      return cachedTracePath;
    File externalFile = context.getExternalFilesDir(null);
    File rootDir = externalFile == null ? context.getFilesDir() : externalFile;
    File traceRootDir = new File(rootDir, "belsavel");
    if (!traceRootDir.exists())
      traceRootDir.mkdirs();
    // Dots become underscores, so process a.b:c gets a file like a_b:c_<millis>_methodlist.txt;
    // once cached, the timestamp stays fixed.
    String procName = ProcessUtils2.getProcessName(context);
    if (!TextUtils.isEmpty(procName))
      procName = procName.replace(".", "_");
    long timestamp = System.currentTimeMillis();
    File traceFile = new File(traceRootDir, procName + "_" + timestamp + "_" + "methodlist.txt");
    cachedTracePath = traceFile.getAbsolutePath();
    LogUtils2.formatDebug("Boost.BoostUtils", "BelsaVel methodTraceFilePath is: %s", new Object[] { cachedTracePath });
    return cachedTracePath;
  }

  @TargetApi(4)
  public static long getProfileSize(Context context)
  {
    // Checks the profile under user 0's directory; -1 means the file does not exist.
    File file = new File("/data/misc/profiles/cur/0/" + context.getApplicationInfo().packageName + "/primary.prof");
    if (file.exists())
      return file.length();
    return -1L;
  }

  public static String stackTraceToString(Throwable t)
  {
    if (null == t)
      return "";
    StringBuilder sb = new StringBuilder();
    StackTraceElement[] elements = t.getStackTrace();
    // Each frame gets a leading '#', so two frames give "#f1#f2" with no trailing separator.
    for (StackTraceElement element : elements)
    {
      sb.append('#');
      sb.append(element);
    }
    return sb.toString();
  }

  public static void closeQuietly(Closeable closeable)
  {
    try
    {
      if (closeable != null)
        closeable.close();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
