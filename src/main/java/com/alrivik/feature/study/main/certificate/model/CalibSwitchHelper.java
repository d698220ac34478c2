/*
 * Answers questions about calibration functions from the switch list that
 * CalibModelCmsSwitch.getList() returns: whether a function is enabled, its display name and
 * upload key, and whether a target comes after every other enabled function in a fixed order. Each
 * method reads the list again on every call, and the class holds no state of its own.
 */
package com.alrivik.feature.study.main.certificate.model;

import app.util5.StringUtils2;

import java.util.Arrays;
import java.util.List;

public class CalibSwitchHelper {

    private static final String FUNCTION_POSE = "pose";

    private static final String FUNCTION_EMO = "emo";

    private static final String FUNCTION_GAZA = "gaza";

    private static final String FUNCTION_QUALIFY = "qualification";

    private static final String FUNCTION_HEAD = "head";

    /**
     * With no switch list, only pose and gaza count as enabled. Otherwise a function is enabled
     * when any entry's function matches it under StringUtils2.equalsIgnoreCaseLength.
     */
    public static boolean isFunctionEnabled(String function) {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        if (list == null || list.isEmpty()) {
            return StringUtils2.equalsIgnoreCaseLength(function, FUNCTION_POSE) || StringUtils2.equalsIgnoreCaseLength(function, FUNCTION_GAZA);
        }
        for (CalibModelCmsSwitch cmsSwitch : list) {
            if (StringUtils2.equalsIgnoreCaseLength(cmsSwitch.function, function)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the displayName of the first matching switch entry, or null when the list is null,
     * empty or has no match. findUploadKey below works the same way for uploadKey.
     */
    public static String findDisplayName(String function) {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        if (list != null && !list.isEmpty()) {
            for (CalibModelCmsSwitch cmsSwitch : list) {
                if (StringUtils2.equalsIgnoreCaseLength(cmsSwitch.function, function)) {
                    return cmsSwitch.displayName;
                }
            }
        }
        return null;
    }

    public static String findUploadKey(String function) {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        if (list != null && !list.isEmpty()) {
            for (CalibModelCmsSwitch cmsSwitch : list) {
                if (StringUtils2.equalsIgnoreCaseLength(cmsSwitch.function, function)) {
                    return cmsSwitch.uploadKey;
                }
            }
        }
        return null;
    }

    /**
     * True when no function that comes after targetFunc in the fixed order pose, emo, gaza,
     * qualification, head is enabled. For example, with switches for pose and gaza, target pose
     * fails because gaza follows it, while target gaza passes. A target outside the order passes,
     * and with no switch list only gaza passes.
     */
    public static boolean isCalibSequenceValid(String targetFunc) {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        if (list != null && !list.isEmpty()) {
            boolean isTarget = false;
            List<String> functions = Arrays.asList(
                    FUNCTION_POSE,
                    FUNCTION_EMO,
                    FUNCTION_GAZA,
                    FUNCTION_QUALIFY,
                    FUNCTION_HEAD
            );
            // 遍历功能顺序列表
            for (String func : functions) {
                if (isTarget) {
                    // 如果目标功能已经出现过，且当前功能开关已开启，返回false
                    if (isFunctionEnabled(func)) {
                        return false;
                    }
                    continue;
                }
                // 检查当前功能是否是目标功能
                if (StringUtils2.equalsIgnoreCaseLength(targetFunc, func)) {
                    isTarget = true;
                }
            }
            return true;
        }
        return StringUtils2.equalsIgnoreCaseLength(FUNCTION_GAZA, targetFunc);
    }
}
