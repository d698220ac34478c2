/*
 * Buffers timestamped log lines in memory and appends them to one text file in batches. setLogDir
 * must run first: it builds the path logDir/pushlog_<logSubPath>.txt, prepares the directory and
 * deletes any old file, so each setup starts an empty log. Until then, flush returns without
 * touching the buffer, so lines keep piling up. The level methods (d, i, w, e) prefix a level
 * letter and tag, write stamps the time and buffers the line, and flush runs once the buffer
 * reaches maxBuffer. I/O failures are swallowed everywhere.
 */
package com.uc.pushbase;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class FileLogger {
  private File logFile;
  private String logPath;
  /**
   * Lines held before an automatic flush; zero or a negative value turns off the size trigger, so
   * lines then wait for an explicit flush.
   */
  private int maxBuffer = 200;
  private LinkedList<String> buffer = new LinkedList<>();


  public void flush() {
    if (logFile == null) {
      return;
    }

    try {
      // Snapshot and clear before writing, so each line reaches the file at most once; if the
      // write then fails, the snapshot lines are lost.
      LinkedList<String> list = new LinkedList<>(buffer);
      buffer.clear();
      File logFile = this.logFile;
      File parent = logFile.getParentFile();

      if (parent != null && !parent.exists()) {
        parent.mkdirs();
      }

      // Append mode keeps the lines of earlier flushes to the same file.
      PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));

      for (int i = 0; i < list.size(); ++i) {
        pw.println(list.get(i));
      }

      pw.close();
    } catch (Throwable ignored) {
      ;
    }

  }

  public void setLogDir(String logDir, String logSubPath) {
    if (TextUtils.isEmpty(logDir)) {
      return;
    }

    this.logPath = logDir + "/pushlog_" + logSubPath + ".txt";
    {
      try {
        File dir = new File(logDir);

        if (dir.exists()) {
          if (!dir.isDirectory()) {
            // A plain file sits where the directory should be; it is deleted so mkdirs can create
            // the directory.
            dir.delete();
            dir.mkdirs();
          }
        } else {
          dir.mkdirs();
        }
      } catch (Exception ignored) {
        ;
      }
    }

    File file = null;

    try {
      file = new File(this.logPath);

      // The previous log is removed so the new one starts empty.
      if (file.exists()) {
        file.delete();
      }
    } catch (Exception ignored) {
      file = null;
    }
    this.logFile = file;

  }

  public void d(String tag, String msg) {
    write("D/" + tag + " : " + msg);
  }

  public void d(String tag, String msg, Throwable t) {
    d(tag, msg + "\n" + Log.getStackTraceString(t));
  }

  public void i(String tag, String msg) {
    write("I/" + tag + " : " + msg);
  }

  public void w(String tag, String msg) {
    write("W/" + tag + " : " + msg);
  }

  public void w(String tag, String msg, Throwable t) {
    w(tag, msg + "\n" + Log.getStackTraceString(t));
  }

  public void e(String tag, String msg) {
    write("E/" + tag + " : " + msg);
  }

  public void e(String tag, String msg, Throwable t) {
    e(tag, msg + "\n" + Log.getStackTraceString(t));
  }

  /**
   * Writes everything logged so far (the log file's lines, then the still buffered ones) to a new
   * file at path, replacing it; the buffer is kept.
   */
  public void exportTo(String path) {
    try {
      File out = new File(path);
      File parent = out.getParentFile();
      if (parent != null && !parent.exists()) {
        parent.mkdirs();
      }
      PrintWriter pw = new PrintWriter(new FileWriter(out, false));
      if (logFile != null && logFile.exists()) {
        BufferedReader reader = new BufferedReader(new FileReader(logFile));
        String line;
        while ((line = reader.readLine()) != null) {
          pw.println(line);
        }
        reader.close();
      }
      for (String line : new LinkedList<>(buffer)) {
        pw.println(line);
      }
      pw.close();
    } catch (Throwable ignored) {
      ;
    }
  }

  public void setMaxBuffer(int size) {
    this.maxBuffer = size;
  }

  public void write(String string) {
    if (string == null) {
      return;
    }

    SimpleDateFormat format = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]<<<< ");
    String time = format.format(System.currentTimeMillis());
    this.buffer.add(time + string);

    // Example: with maxBuffer 100, adding the 100th line triggers flush and the buffer empties.
    if (this.maxBuffer > 0 && this.buffer.size() >= this.maxBuffer) {
      this.flush();
    }

  }
}
