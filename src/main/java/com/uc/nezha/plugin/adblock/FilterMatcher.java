/*
 * Checks a host name against the list returned by SettingProvider.c(key), split on "^^". Entries
 * of three characters or more are tried in order: a leading star matches the entry as a
 * dot-bounded suffix or the host itself, a trailing star as a dot-bounded prefix, and otherwise
 * the whole host must equal the entry. The first hit returns true; a null or empty host returns
 * false.
 */
package com.uc.nezha.plugin.adblock;

import androidx.annotation.NonNull;

import com.uc.nezha.base.settings.SettingProvider;

import java.util.Locale;

class FilterMatcher {

  public static boolean matches(@NonNull String key, String str) {
    if (str != null && !str.isEmpty()) {
      // Only the host is lower-cased; entries are compared as written.
      str = str.toLowerCase(Locale.ENGLISH);
      String json = SettingProvider.c(key);
      String[] domains = StringUtils2.splitRegex(json, "\\^\\^");
      for (String domain : domains) {
        domain = domain.trim();
        if (domain.length() > 2) {
          // Example: "*example.com" becomes ".example.com"; host "ads.example.com" is tried as
          // ".ads.example.com", then ".example.com", which matches.
          if (domain.startsWith("*")) {
            domain = domain.substring(1);
            if (!domain.startsWith(".")) {
              domain = "." + domain;
            }
            String sourceHostName = "." + str;
            int index = 0;
            for (; ; ) {
              if (index != -1) {
                if (domain.equals(sourceHostName)) {
                  return true;
                }
                index++;
                index = sourceHostName.indexOf('.', index);
                if (index != -1) {
                  sourceHostName = sourceHostName.substring(index);
                  index = 0;
                }
              } else {
                break;
              }
            }
          } else if (domain.endsWith("*")) {
            domain = StringUtils2.substringSafe(domain, 0, domain.length() - 1);
            if (!domain.endsWith(".")) {
              domain += ".";
            }
            String sourceHostName = str + ".";
            int index = sourceHostName.length() - 1;
            for (; ; ) {
              if (index != -1 && index > 0) {
                if (domain.equals(sourceHostName)) {
                  return true;
                }
                index--;
                index = sourceHostName.lastIndexOf('.', index);
                if (index != -1) {
                  sourceHostName = StringUtils2.substringSafe(sourceHostName, 0, index + 1);
                }
              } else {
                break;
              }
            }
          } else if (domain.equals(str)) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
