/*
 * Interns business type codes: of returns one shared instance per code, created on first request
 * and kept in a static map, and each instance derives a first-level type from its code. The public
 * constants and the bare of calls in static blocks register the known codes as the class
 * initializes, in textual order. Instances are cached and equals is not overridden, so two values
 * from of with the same code are the same object and can be compared with ==.
 */
package btype;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务类型：一级代码为二级代码除以 100，实例按二级代码缓存。
 */
public class BType2 {

    public static BType2 TYPE_100 = BType2.of(100);

    static {
        // Registers code 101 without a named field; later calls to of(101) get this instance.
        BType2.of(101);
    }

    public static BType2 TYPE_102 = BType2.of(102);

    public static BType2 TYPE_103 = BType2.of(103);

    public static BType2 TYPE_104 = BType2.of(104);

    public static BType2 TYPE_105 = BType2.of(105);

    public static BType2 TYPE_107 = BType2.of(107);

    public static BType2 TYPE_108 = BType2.of(108);

    public static BType2 TYPE_200 = BType2.of(200);

    public static BType2 TYPE_201 = BType2.of(201);

    public static BType2 TYPE_202 = BType2.of(202);

    public static BType2 TYPE_203 = BType2.of(203);

    static {
        BType2.of(204);
    }

    public static BType2 TYPE_300 = BType2.of(300);

    public static BType2 TYPE_301 = BType2.of(301);

    static {
        BType2.of(302);
        BType2.of(303);
        BType2.of(304);
    }

    public static BType2 TYPE_305 = BType2.of(305);

    public static BType2 TYPE_307 = BType2.of(307);

    public static BType2 TYPE_308 = BType2.of(308);

    public static BType2 TYPE_312 = BType2.of(312);

    static {
        BType2.of(400);
        BType2.of(500);
    }

    public static BType2 TYPE_600 = BType2.of(600);

    public static BType2 TYPE_601 = BType2.of(601);

    public static BType2 TYPE_602 = BType2.of(602);

    public static BType2 TYPE_700 = BType2.of(700);

    public static BType2 TYPE_800 = BType2.of(800);

    public static BType2 TYPE_1002 = BType2.of(1002);

    static {
        BType2.of(1101);
    }

    public static BType2 TYPE_1102 = BType2.of(1102);

    public static BType2 TYPE_1200 = BType2.of(1200);

    static {
        BType2.of(1201);
        BType2.of(1202);
    }

    public static BType2 TYPE_1600 = BType2.of(1600);

    public static BType2 TYPE_1601 = BType2.of(1601);

    public static BType2 TYPE_1602 = BType2.of(1602);

    public static BType2 TYPE_1603 = BType2.of(1603);

    static {
        BType2.of(1700);
    }

    public static BType2 TYPE_2000 = BType2.of(2000);

    public static BType2 TYPE_2001 = BType2.of(2001);

    /** The type a player gets when no business type is passed (the web video player's TYPE_100). */
    public static BType2 DEFAULT = TYPE_100;

    // Named types callers pass; the tree shows no number for them, so each has a code of its own.
    public static BType2 HISTORY = BType2.of(2101);
    public static BType2 LOCAL_VIDEO = BType2.of(2102);
    public static BType2 SNIFF = BType2.of(2103);
    public static BType2 MCP = BType2.of(2104);
    public static BType2 CACHED_VIDEO = BType2.of(2105);
    public static BType2 EXTERNAL_URL = BType2.of(2106);
    public static BType2 MEDIA_VIEWER = BType2.of(2107);
    public static BType2 VideoToolPreview = BType2.of(2108);
    public static BType2 LIVE_ONLINE = BType2.of(2109);
    public static BType2 LIVE_PLAYBACK = BType2.of(2110);
    public static BType2 MINI_SERIES = BType2.of(2111);
    public static BType2 DOWNLOAD_PAGE = BType2.of(2112);
    public static BType2 M3U8_MANAGER = BType2.of(2113);

    /**
     * Has no initializer because the constants above call of before this declaration is reached in
     * textual order; an initializer here would replace the map and drop those entries, so of
     * creates it lazily instead.
     */
    private static Map<Integer, BType2> cache;

    private int type; // 一级代码

    private int subType; // 二级代码

    private BType2(int code) {
        // Uses integer division: 1602 gives type 16, 305 gives 3 and 99 gives 0.
        this.type = code / 100;
        this.subType = code;
    }

    /**
     * Synchronized so that two threads asking for a new code at once cannot create two instances
     * for it.
     */
    public static synchronized BType2 of(int code) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        BType2 bType = cache.get(code);
        if (bType == null) {
            bType = new BType2(code);
            cache.put(code, bType);
        }
        return bType;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public boolean isType3() {
        // True for every code from 300 to 399, for example TYPE_305 and TYPE_312.
        return type == 3;
    }

    /** Whether the player's loading util may show for this business type: type 3 (see "media_loading_util_t3"). */
    public boolean supportsLoadingUtil() {
        return isType3();
    }

    public boolean isType1() {
        return type == 1;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints under the label BTypeNew; for example, of(305) gives BTypeNew{mType=3,
        // mSubType=305}.
        return "BTypeNew{" +
                "mType=" + type +
                ", mSubType=" + subType +
                '}';
    }
}
