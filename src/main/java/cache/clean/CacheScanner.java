/*
 * Finds cleanable directories on external storage by matching them against rules read from an
 * encrypted raw resource. loadRules decrypts and parses the rules, collectMatches walks a
 * directory tree to a bounded depth testing each directory, and computeSize totals each match.
 * Matches are appended to a list the caller supplies and owns.
 */
package cache.clean;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.util5.StringUtils2;

import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;

import app.io2.IoUtils2;

import stream.TransformListener;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CacheScanner {
    // 计算文件夹尺寸
    public static long computeSize(File file) {
        // Starts with the entry's own length, so a directory adds its own size to its children's;
        // e.g. one holding 100- and 200-byte files yields its own length plus 300.
        long size = file.length();
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File fileInside : files) {
                    size += computeSize(fileInside);
                }
            }
        }
        return size;
    }

    // 加载规则配置文件
    public static List<CleanRule> loadRules(Context context, int resId) {
        List<CleanRule> cleanRuleList = new ArrayList<CleanRule>();
        // Any failure, including a first field that is not an integer, ends parsing, and the rules
        // gathered so far are returned.
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            TransformListener bo = new TransformListener();
            IoUtils2.copy(inputStream, bo);
            byte[] data = bo.getBytes();
            byte[] decData = EncryptHelper.decrypt(data, EncryptMethod.M8);
            final String decRules = new String(decData);
            // Each non-blank line must hold exactly three comma-separated fields: integer data
            // type, base path and sub-path pattern; lines with another count are skipped.
            String[] rules = StringUtils2.split2(decRules, "\n");
            for (String rule : rules) {
                if (!StringUtils2.isBlank(rule)) {
                    String[] ruleItems = StringUtils2.split2(rule, ",");
                    if (ruleItems.length == 3) {
                        final CleanRule cleanRule = new CleanRule();
                        cleanRule.dataType = Integer.valueOf(ruleItems[0]);
                        cleanRule.path = ruleItems[1];
                        cleanRule.subPath = ruleItems[2];
                        cleanRuleList.add(cleanRule);
                    }
                }
            }
            inputStream.close();
        } catch (Throwable ignored) {
        }
        return cleanRuleList;
    }

    // 收集命中的规则
    public static void collectMatches(File dir, List<CleanRule> rules, List<CleanTarget> results, int depth) {
        if (rules == null || rules.size() == 0) {
            return;
        }
        if (!dir.exists()) {
            return;
        }
        // Depth counts the levels still allowed: depth 1 tests only dir itself, and depth 2 also
        // tests its direct children.
        if (depth == 0) {
            return;
        }
        CleanTarget cleanTarget = null;
        final String rootPath = Environment.getExternalStorageDirectory().getPath();
        // Strips the storage root from the lower-cased absolute path, so rule paths are compared
        // as lower-case paths relative to that root.
        final String targetPath = dir.getAbsolutePath().toLowerCase().replaceFirst(rootPath, "");
        for (CleanRule rule : rules) {
            if (!targetPath.startsWith(rule.path)) {
                continue;
            }
            String subPath = targetPath.replaceFirst(rule.path, "");
            // A directory equal to the rule's base path is never a match; only something below it
            // can be.
            if (TextUtils.isEmpty(subPath)) {
                continue;
            }
            final Pattern pattern = Pattern.compile(rule.subPath);
            // The pattern must match the whole remainder, and the first matching rule wins. A
            // matched directory is recorded whole and its contents are not searched.
            if (pattern.matcher(subPath).matches()) {
                cleanTarget = new CleanTarget();
                cleanTarget.file = dir;
                cleanTarget.size = computeSize(dir);
                cleanTarget.dataType = rule.dataType;
                break;
            }
        }
        if (cleanTarget != null) {
            results.add(cleanTarget);
            return;
        }

        final File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                collectMatches(file, rules, results, depth - 1);
            }
        }
    }
}
