/*
 * Builds an error description of package names and settings for reporting. The message reads
 * "PkgNames: <list>, settings: {key: value, ...}", or ends in "null" for an empty map. Slot 0
 * holds 1 or 0 for the flag and slot 1 the given number. Slot 2 is 1 when AiModelSupport.state is
 * negative and 0 otherwise, and slot 4 is always 1.
 */
package com.uc.webview.internal.setup.component;

import java.util.ArrayList;
import java.util.HashMap;

public final class PkgSettingsInfo extends ErrorDesc {

    public PkgSettingsInfo(ArrayList arrayList, HashMap hashMap, boolean z, int i) {
        super(describe(arrayList, hashMap), Integer.toString(z ? 1 : 0));
        this.values[1] = Long.toString(i);
        long j = 1;
        long j2 = AiModelSupport.state >= 0 ? 0 : 1;
        String[] strArr = this.values;
        strArr[2] = Long.toString(j2);
        strArr[4] = Long.toString(j);
    }

    private static String describe(ArrayList arrayList, HashMap hashMap) {
        StringBuilder sb = new StringBuilder("PkgNames: ");
        sb.append(SetupUtils.listToString(arrayList));
        sb.append(", settings: ");
        StringBuilder sb2 = new StringBuilder();
        if (!hashMap.isEmpty()) {
            sb2.append("{");
            for (Object next : hashMap.keySet()) {
                sb2.append("" + next);
                sb2.append(": ");
                sb2.append(hashMap.get(next));
                sb2.append(", ");
            }
            // Trims the trailing ", "; for example a map with key a and value 1 becomes "{a: 1}".
            if (sb2.length() > 2) {
                sb2.setLength(sb2.length() - 2);
            }
            sb2.append("}");
        } else {
            sb2.append("null");
        }
        sb.append(sb2.toString());
        return sb.toString();
    }
}
