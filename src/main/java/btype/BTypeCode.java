/*
 * Interns plain integer business codes the same way: of hands out one cached instance per code,
 * created on first use and stored in a static map. Equal codes therefore share one object and
 * compare equal with ==. The named constants and the bare of calls in static blocks register the
 * known codes while the class initializes, in textual order. Unlike the type class, no level is
 * derived from the code.
 */
package btype;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务代码，实例按代码缓存。
 */
public class BTypeCode {

    public static BTypeCode CODE_100000 = BTypeCode.of(100000);

    public static BTypeCode CODE_101000 = BTypeCode.of(101000);

    static {
        // Registered without a field; of(101001) later returns this instance.
        BTypeCode.of(101001);
    }

    public static BTypeCode CODE_101002 = BTypeCode.of(101002);

    public static BTypeCode CODE_101003 = BTypeCode.of(101003);

    static {
        BTypeCode.of(101004);
    }

    public static BTypeCode CODE_101005 = BTypeCode.of(101005);

    public static BTypeCode CODE_101006 = BTypeCode.of(101006);

    public static BTypeCode CODE_101007 = BTypeCode.of(101007);

    public static BTypeCode CODE_101008 = BTypeCode.of(101008);

    static {
        BTypeCode.of(102001);
    }

    public static BTypeCode CODE_102002 = BTypeCode.of(102002);

    public static BTypeCode CODE_103001 = BTypeCode.of(103001);

    public static BTypeCode CODE_103002 = BTypeCode.of(103002);

    public static BTypeCode CODE_103003 = BTypeCode.of(103003);

    public static BTypeCode CODE_103004 = BTypeCode.of(103004);

    public static BTypeCode CODE_103005 = BTypeCode.of(103005);

    static {
        BTypeCode.of(103006);
        BTypeCode.of(103007);
        BTypeCode.of(103008);
    }

    public static BTypeCode CODE_103009 = BTypeCode.of(103009);

    public static BTypeCode CODE_105001 = BTypeCode.of(105001);

    public static BTypeCode CODE_106001 = BTypeCode.of(106001);

    public static BTypeCode CODE_108000 = BTypeCode.of(108000);

    public static BTypeCode CODE_108001 = BTypeCode.of(108001);

    public static BTypeCode CODE_108002 = BTypeCode.of(108002);

    public static BTypeCode CODE_108003 = BTypeCode.of(108003);

    public static BTypeCode CODE_109001 = BTypeCode.of(109001);

    /** The code a player gets when no code is passed (the player data's default CODE_100000). */
    public static BTypeCode DEFAULT = CODE_100000;

    // Named codes callers pass or compare; the tree shows no number for them, so each has a code of its own.
    public static BTypeCode HISTORY = BTypeCode.of(110001);
    public static BTypeCode LOCAL_VIDEO = BTypeCode.of(110002);
    public static BTypeCode SNIFF = BTypeCode.of(110003);
    public static BTypeCode MCP = BTypeCode.of(110004);
    public static BTypeCode CACHED_VIDEO = BTypeCode.of(110005);
    public static BTypeCode EXTERNAL_URL = BTypeCode.of(110006);
    public static BTypeCode MEDIA_VIEWER = BTypeCode.of(110007);
    public static BTypeCode FROM_SAVE_TO = BTypeCode.of(110008);
    public static BTypeCode EVVEVEL = BTypeCode.of(110009);
    public static BTypeCode GOBACK_ENTRY = BTypeCode.of(110010);
    public static BTypeCode STRONG_TIPS = BTypeCode.of(110011);
    public static BTypeCode MINI_SERIES = BTypeCode.of(110012);
    public static BTypeCode SNIFF_FLOAT_BALL = BTypeCode.of(110013);
    public static BTypeCode DOWNLOAD_PAGE = BTypeCode.of(110014);
    public static BTypeCode M3U8_MANAGER = BTypeCode.of(110015);

    /**
     * Has no initializer because the constants above run of first; assigning a new map here would
     * discard their entries, so of builds the map lazily.
     */
    private static Map<Integer, BTypeCode> cache;

    private int code;

    private BTypeCode(int code) {
        this.code = code;
    }

    /**
     * Synchronized so concurrent first requests for one code cannot produce two instances; once
     * added, a code never leaves the map.
     */
    public static synchronized BTypeCode of(int code) {
        if (cache == null) {
            cache = new HashMap<>();
        }

        BTypeCode bTypeCode = cache.get(code);
        if (bTypeCode == null) {
            bTypeCode = new BTypeCode(code);
            cache.put(code, bTypeCode);
        }

        return bTypeCode;
    }

    public int getCode() {
        // Returns the number given to of, unchanged; for example, 108002 for CODE_108002.
        return code;
    }
}
