/*
 * Assigns users or devices to experiment buckets by hashing an identifier followed by a seed with
 * MD5, and evaluates version conditions and bucket hits from JSON rules. computeBucket picks one
 * of several hash schemes by method name. The schemes differ in how they turn the leading digest
 * bytes into a 1-based bucket number. The identifier getters wrap login and device calls so that
 * failures become empty strings. Bucketing paths return DEFAULT_RESULT (0) on bad input or
 * exceptions, so 0 signals no bucket.
 */
package app.jarvis;

import android.text.TextUtils;

import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.login4android.api.Login;
import com.ut.device.UTDevice;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分桶逻辑
 */

public class ExperimentBucket {

    /**
     * Returned for missing input or any exception. The hash schemes add 1 to their remainder,
     * which keeps 0 apart from ordinary buckets.
     */
    public static final int DEFAULT_RESULT = 0;

    private static BigInteger HUNDRED = new BigInteger("100");

    private static BigInteger THOUSAND = new BigInteger("1000");

    /**
     * Uses only the first 4 digest bytes, read as a little-endian int, then maps the absolute
     * value to 1..m. E.g. bytes 01 00 00 00 give n = 1, and with modulus "10" the bucket is 1 % 10
     * + 1 = 2. A non-numeric or zero modulus throws, and the result is 0.
     */
    public static int hashUserBucket(String userId, String seed, String modulus) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest((userId + seed).getBytes());
            byte[] md5bytes = new byte[8];
            for(int i = 0; i < 8; i++) {
                md5bytes[i] = hash[i];
            }
            int n = (md5bytes[0] & 0xFF) | (md5bytes[1] & 0xFF) << 8 | (md5bytes[2] & 0xFF) << 16 | (md5bytes[3] & 0xFF) << 24;
            int m = Integer.parseInt(modulus);
            return Math.abs(n) % m + 1;
        } catch (Throwable e) {
            return DEFAULT_RESULT;
        }
    }

    /**
     * Reads the first 8 digest bytes as an unsigned big-endian number and returns its remainder by
     * modulus plus 1, so buckets run 1..modulus. The modulus is parsed as a BigInteger, so it may
     * exceed int range. A zero or negative modulus makes mod throw, and the result is 0.
     */
    public static int md5BucketMod(String key, String seed, String modulus) {
        try {
            if (TextUtils.isEmpty(key)) {
                return DEFAULT_RESULT;
            }

            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest((key + seed).getBytes());
            if (hash == null || hash.length < 16) {
                return DEFAULT_RESULT;
            }
            byte[] md5bytes = new byte[8];
            for(int i = 0; i < 8; i++) {
                md5bytes[i] = hash[i];
            }
            BigInteger n = new BigInteger(1, md5bytes);
            BigInteger m = new BigInteger(modulus);
            return n.mod(m).intValue() + 1;
        } catch (Throwable e) {
            return DEFAULT_RESULT;
        }
    }

    /**
     * Reduces the hash to 0..999, then divides by the integer width 1000 / modulus. E.g. modulus
     * "10" gives width 100, so values 0..99 map to bucket 1 and 900..999 to bucket 10. A modulus
     * above 1000 makes the width 0; the division then throws, and the result is 0.
     */
    public static int md5BucketThousand(String key, String seed, String modulus) {
        try {
            if (TextUtils.isEmpty(key)) {
                return DEFAULT_RESULT;
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest((key + seed).getBytes());
            if (hash == null || hash.length < 16) {
                return DEFAULT_RESULT;
            }
            byte[] md5bytes = new byte[8];
            for(int i = 0; i < 8; i++) {
                md5bytes[i] = hash[i];
            }
            BigInteger n = new BigInteger(1, md5bytes);
            // 先对1000取模，再按比例映射到 modulus 个桶
            return (int) (n.mod(THOUSAND).longValue() / (1000 / Integer.parseInt(modulus))) + 1;
        } catch (Throwable e) {
            return DEFAULT_RESULT;
        }
    }

    /**
     * Walks the comma-separated key names in order and hashes the value of the first one that is
     * both recognized (utdid, userid, usernick) and non-empty. All three identifiers are fetched
     * up front, even when the first key already matches. mode "fix" selects md5BucketMod, while
     * anything else, including null, selects md5BucketThousand. A null keys string throws inside
     * the try, and the result is 0.
     */
    public static int getBucketByKeys(String keys, String seed, String mode, String modulus) {
        try {
            String[] keysArray = keys.split(",");
            if (keysArray.length > 0) {
                String utdid = getUtdid();
                String userid = getUserId();
                String usernick = getNick();

                Map<String, String> keyMap = new HashMap<>();
                keyMap.put("utdid", utdid);
                keyMap.put("userid", userid);
                keyMap.put("usernick", usernick);

                for (String key : keysArray) {
                    String value = keyMap.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        return TextUtils.isEmpty(mode) || !"fix".equals(mode) ?
                                md5BucketThousand(value, seed, modulus) : md5BucketMod(value, seed, modulus);
                    }
                }
            }
        } catch (Throwable e) {
        }

        return DEFAULT_RESULT;
    }

    /**
     * Needs a non-empty seed. Maps the unsigned 8-byte prefix to 0..99 and then into 20 buckets of
     * width 5, e.g. 47 gives 47 / 5 + 1 = 10.
     */
    private static int hashRainbow(String seed, String key) {
        if (seed == null || seed.length() == 0) {
            return DEFAULT_RESULT;
        }
        String hashSource = key + seed;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest(hashSource.getBytes());
            byte[] md5bytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                md5bytes[i] = hash[i];
            }
            BigInteger n = new BigInteger(1, md5bytes);
            return n.mod(HUNDRED).intValue() / 5 + 1;
        } catch (Throwable e) {
            return DEFAULT_RESULT;
        }
    }

    /**
     * Turns a failing login lookup into an empty string. Whatever the lookup returns otherwise is
     * passed through unchanged.
     */
    public static String getNick() {
        String usernick = "";
        try {
            usernick = Login.getNick();
        } catch (Throwable e) {
        }

        return usernick;
    }

    public static String getUserId() {
        String userid = "";
        try {
            userid = Login.getUserId();
        } catch (Throwable e) {
        }

        return userid;
    }

    /**
     * Catches only Exception, unlike the two getters above, which catch Throwable, so an Error
     * raised here propagates to the caller.
     */
    public static String getUtdid() {
        String id = "";
        try {
            id = UTDevice.getUtdid(JarvisEngine.getInstance().getContext());
        } catch (Exception e) {}

        return id;
    }

    /**
     * Evaluates a condition tree whose nodes hold l, o and r. For & and |, each side that is
     * exactly a JSONObject is evaluated recursively. A side of any other type counts as false, and
     * both sides are computed before they are combined. Otherwise, only a left operand of
     * "app_ver" with a string right side is understood, comparing the given version against it.
     * Any other shape, or a missing field, returns false.
     */
    public static boolean evaluateCondition(JSONObject condObj, String version) {
        Object leftIndex = condObj.opt("l");
        Object operator = condObj.opt("o");
        Object rightIndex = condObj.opt("r");
        if (leftIndex == null || operator == null || rightIndex == null) {
            return false;
        }
        if (operator.equals("&") || operator.equals("|")) {
            boolean left = leftIndex.getClass() == JSONObject.class ? evaluateCondition((JSONObject) leftIndex, version) : false;
            boolean right = rightIndex.getClass() == JSONObject.class ? evaluateCondition((JSONObject) rightIndex, version) : false;
            if (operator.equals("&")) {
                return left && right;
            } else {
                return left || right;
            }
        }
        else if (leftIndex.getClass() == String.class && leftIndex.equals("app_ver")
                && rightIndex.getClass() == String.class) {
            // Both versions become longs through VersionUtils.version, so the ordering operators
            // compare numbers rather than text.
            long lv = VersionUtils.version(version, 0);
            String right = (String) rightIndex;
            long rv = VersionUtils.version(right, 0);
            if ("=".equals(operator)) {
                return lv == rv;
            } else if (">".equals(operator)) {
                return lv > rv;
            } else if ("<".equals(operator)) {
                return lv < rv;
            } else if (">=".equals(operator)) {
                return lv >= rv;
            } else if ("<=".equals(operator)) {
                return lv <= rv;
            } else if ("~=".equals(operator)) {
                // ~= and its negation !~ are plain prefix tests on the raw strings, e.g. version
                // "10.2.1" matches "10.2".
                return version.startsWith(right);
            } else if ("!=".equals(operator)) {
                return lv != rv;
            } else if ("!~".equals(operator)) {
                return !version.startsWith(right);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Chooses a scheme by method. An empty key returns 0 before any scheme is chosen, even for the
     * userid and md5 methods that never read key. Unknown methods, and exceptions in any branch,
     * fall through to 0.
     */
    public static int computeBucket(String seed, String method, String params, String mode, String key, String modulus) {
        if (key == null || key.length() == 0) {
            return DEFAULT_RESULT;
        }

        if ("wlSort".equals(method)) {
            try {
                int sum = 0;
                // Sums the code point found at each char index, e.g. "ab" gives 97 + 98 = 195 and
                // bucket 195 % 30 + 1 = 16, so results run 1..30.
                for (int i = 0; i < key.length(); i = i + 1) { //对循环变量的每个字符求字符编码值然后累加
                    int code = key.codePointAt(i);
                    sum = sum + code;
                }
                return (sum % 30) + 1;
            } catch (Throwable e) {
            }
        } else if ("rainbow".equals(method)) {
            try {
                return hashRainbow(seed, key);
            } catch (Throwable e) {
            }
        } else if ("tpp_userid".equals(method)) {
            try {
                //直接使用UserId做一致性计算
                String userId = Login.getUserId();
                return hashUserBucket(userId, seed, modulus);
            } catch (Throwable e) {
            }

        } else if ("hyperspace_userid".equals(method)) {
            try {
                String userid = Login.getUserId();
                // Hashes the same user id as tpp_userid but uses the per-mille scheme, so the two
                // methods may place one user in different buckets.
                return md5BucketThousand(userid, seed, modulus);
            } catch (Throwable e) {
            }
        } else if ("hyperspace_utdid".equals(method)) {
            try {
                return md5BucketThousand(key, seed, modulus);
            } catch (Throwable e) {
            }
        } else if("hyperspace_md5".equals(method)){
            try {
                if (!TextUtils.isEmpty(params)) {
                    return getBucketByKeys(params, seed, mode, modulus);
                }
            } catch (Throwable e) {
            }
        }

        return DEFAULT_RESULT;
    }

    /**
     * 处理分桶检测
     */
    public static boolean isInSample(int sampleSize, int smpsize, String seed) {
        if (sampleSize <= 0 || smpsize <= 0) {
            return false;
        }

        try {
            String key = getUtdid();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest((key + seed).getBytes());
            byte[] md5bytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                md5bytes[i] = hash[i];
            }

            BigInteger n = new BigInteger(1, md5bytes);
            int result = Math.abs(n.intValue()) % smpsize; //根据seed与utdid获取hash后的作为bucket的整数

            return result < sampleSize;  //判断值是否在样本桶内
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks whether the user's hashUserBucket number, seeded by appId followed by seed, appears
     * in the comma-separated bucketIDs. The number is compared as an exact string, so an entry
     * with a surrounding space won't match. A missing appId, totalBuckets, bucketIDs or user id
     * gives false. Errors are logged and also give false.
     */
    public static boolean isBucketHit(JSONObject bucket) {
        try {
            String appId = bucket.optString("appId");
            if (TextUtils.isEmpty(appId)) {
                //当 appId 不存在时，默认未命中
                return false;
            }
            String seed = bucket.optString("seed");
            if (TextUtils.isEmpty(seed)) {
                seed = "";
            }
            String smpsize = bucket.optString("totalBuckets");
            if (TextUtils.isEmpty(smpsize)) {
                //当bucket不存在时，默认未命中
                return false;
            }
            String buckets = bucket.optString("bucketIDs");
            if (TextUtils.isEmpty(buckets)) {
                //当可命中bucket不存在时，默认未命中
                return false;
            }
            String[] bucketArray = buckets.split(",");
            if (bucketArray == null) {
                //当可命中bucket不存在时，默认未命中
                return false;
            }
            String userId = Login.getUserId();
            if (TextUtils.isEmpty(userId)) {
                //当userId不存在时，默认未命中
                return false;
            }
            int bucketId = hashUserBucket(userId, (appId + seed), smpsize);
            for (String str : bucketArray) {
                if (str.equals("" + bucketId)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            ConditionResult.log("BucketTest", "" + throwable.toString());
        }
        return false;
    }
}
