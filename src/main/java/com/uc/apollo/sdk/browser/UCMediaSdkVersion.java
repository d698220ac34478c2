/*
 * Reads a version and a build time from a jar's manifest and orders two such versions. create
 * opens the jar and takes the Specification-Version and Created-Time main attributes. The
 * constructor splits the version on dots into major, minor, patch and build, and great compares
 * field by field and then by time.
 */
package com.uc.apollo.sdk.browser;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;

class UCMediaSdkVersion {
  int major;
  int minor;
  int patch;
  int build;
  Date createTime;

  UCMediaSdkVersion() {
  }

  private UCMediaSdkVersion(String specVersion, String createdTime) {
    if (!Util.isEmpty(specVersion)) {
      // The dot is escaped because split takes a regex; parts past the fourth are ignored and
      // absent or non-numeric parts stay 0, so "2.1" gives 2, 1, 0, 0 and "2.x.3" gives 2, 0, 3,
      // 0.
      String[] parts = specVersion.split("\\.");
      if (parts != null) {
        if (parts.length >= 1) {
          major = parseInt(parts[0]);
        }
        if (parts.length >= 2) {
          minor = parseInt(parts[1]);
        }
        if (parts.length >= 3) {
          patch = parseInt(parts[2]);
        }
        if (parts.length >= 4) {
          build = parseInt(parts[3]);
        }
      }
    }
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    try {
      // A missing or malformed time, including a null attribute, leaves createTime null.
      createTime = formatter.parse(createdTime);
    } catch (Throwable e) {
    }
  }

  /**
   * Returns null when the file is absent or anything throws while reading; both streams are closed
   * in finally whatever the outcome.
   */
  static UCMediaSdkVersion create(String path) {
    File jarFile = new File(path);
    if (!jarFile.exists()) {
      return null;
    }
    FileInputStream fileStream = null;
    JarInputStream jarStream = null;
    try {
      fileStream = new FileInputStream(jarFile);
      jarStream = new JarInputStream(fileStream);
      Attributes attrs = jarStream.getManifest().getMainAttributes();
      if (attrs != null) {
        return new UCMediaSdkVersion(attrs.getValue("Specification-Version"), attrs.getValue("Created-Time"));
      }
      return new UCMediaSdkVersion();
    } catch (Throwable e) {
    } finally {
      if (jarStream != null) {
        try {
          jarStream.close();
        } catch (Throwable e) {
        }
      }
      if (fileStream != null) {
        try {
          fileStream.close();
        } catch (Throwable e) {
        }
      }
    }
    return null;
  }

  private int parseInt(String value) {
    if (!Util.isEmpty(value)) {
      try {
        return Integer.parseInt(value);
      } catch (Throwable e) {
      }
    }
    return 0;
  }

  boolean great(UCMediaSdkVersion t) {
    if (t == null) {
      return true;
    }
    if (major > t.major) {
      return true;
    }
    if (major < t.major) {
      return false;
    }
    if (minor > t.minor) {
      return true;
    }
    if (minor < t.minor) {
      return false;
    }
    if (patch > t.patch) {
      return true;
    }
    if (patch < t.patch) {
      return false;
    }
    if (build > t.build) {
      return true;
    }
    if (build < t.build) {
      return false;
    }
    if (createTime == null) {
      return true;
    }
    if (t.createTime == null || createTime.compareTo(t.createTime) >= 0) {
      return true;
    }
    return false;
  }
}
