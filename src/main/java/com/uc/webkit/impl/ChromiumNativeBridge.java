/*
 * Static entry points that pass arguments into native N methods, first turning lists and maps into
 * string arrays and callbacks into adapters from ValueCallbacks.wrap. The instance only holds its
 * ContentsBridge owner, which no method here reads, and the static methods share no state.
 * getStatistics and setRequestHeaders go to AwContentsStatics instead of N and have no retry.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import com.uc.webview.J.N;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chromium.android_webview.AwContentsStatics;

// Each native call is retried once when the first attempt fails to link
public final class ChromiumNativeBridge {
    public final ContentsBridge owner;

    public ChromiumNativeBridge(ContentsBridge contentsBridge) {
        this.owner = contentsBridge;
    }

    public static void commitNativeStats(String str, String str2, String str3, String[] strArr, String str4, int i, boolean z, String str5, int i2) {
        try {
            N.Mz7cRlde(str, str2, str3, strArr, str4, i, z, str5, i2);
        } catch (UnsatisfiedLinkError unused) {
            N.Mz7cRlde(str, str2, str3, strArr, str4, i, z, str5, i2);
        }
    }

    public static void fetchValues(List list, ValueCallback valueCallback) {
        // The callback is wrapped once, before the try, so a retry reuses the same adapter and
        // array instead of building new ones.
        ValueCallbackAdapter wrap = ValueCallbacks.wrap(valueCallback);
        // Because the target array has exactly the list's size, toArray fills and returns it; an
        // empty list yields an empty array.
        String[] strArr = (String[]) list.toArray(new String[list.size()]);
        try {
            N.Mskkzyrz(strArr, wrap);
        } catch (UnsatisfiedLinkError unused) {
            N.Mskkzyrz(strArr, wrap);
        }
    }

    public static void getStatistics(ValueCallback valueCallback) {
        AwContentsStatics.c(ValueCallbacks.wrap(valueCallback));
    }

    public static String getNativeVersion() {
        try {
            return N.MakZH510();
        } catch (UnsatisfiedLinkError unused) {
            return N.MakZH510();
        }
    }

    public static void recordEvent(String str, int i, String str2) {
        // The event is first recorded on the Java side by setting fields a, b and c and calling
        // a(); that step has already finished when the native call runs, even if the native call
        // fails to link.
        org.chromium.stats.j_2 stats = new org.chromium.stats.j_2();
        stats.a = str;
        stats.b = str2;
        stats.c = i;
        stats.a();
        try {
            N.M5fJeT_I(str, i);
        } catch (UnsatisfiedLinkError unused) {
            N.M5fJeT_I(str, i);
        }
    }

    public static void setFlags(String[] strArr) {
        try {
            N.Me2g3Koz(strArr);
        } catch (UnsatisfiedLinkError unused) {
            N.Me2g3Koz(strArr);
        }
    }

    public static void setKeyValues(Map map) {
        int size = map.size();
        // Both arrays are sized to the whole map, but pairs with a null key or value are skipped,
        // so the unfilled slots sit at the tail as nulls. For example, in a map of three entries
        // where one value is null, the native call gets filled pairs at indices 0 and 1 and null
        // at index 2 in both arrays.
        String[] strArr = new String[size];
        String[] strArr2 = new String[size];
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String str = (String) entry.getKey();
            String str2 = (String) entry.getValue();
            if (str != null && str2 != null) {
                strArr[i] = str;
                strArr2[i] = str2;
                i++;
            }
        }
        try {
            N.MHzv4rC0(strArr, strArr2);
        } catch (UnsatisfiedLinkError unused) {
            N.MHzv4rC0(strArr, strArr2);
        }
    }

    public static void setRequestHeaders(HashMap hashMap, Map map) {
        AwContentsStatics.a(hashMap, map);
    }

    public static void storeBytes(String str, byte[] bArr, ValueCallback valueCallback) {
        ValueCallbackAdapter wrap = ValueCallbacks.wrap(valueCallback);
        try {
            N.Mwvm2tor(str, bArr, wrap);
        } catch (UnsatisfiedLinkError unused) {
            N.Mwvm2tor(str, bArr, wrap);
        }
    }
}
