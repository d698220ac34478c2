/*
 * Holds build switches as static booleans that other code reads to gate features. Each value comes
 * from Boolean.valueOf on a string literal, which is true only for "true" in any case; of the 29
 * fields, only flag13 is true.
 */
package app.bootstrap2;

public final class FeatureFlags {

    /**
     * Because the value goes through a method call, these fields are not compile-time constant
     * expressions, so javac does not inline them into reading classes and each read goes to this
     * class's static field.
     */
    public static final boolean flag1 = Boolean.valueOf("false");
    public static final boolean flag2 = Boolean.valueOf("false");
    public static final boolean flag3 = Boolean.valueOf("false");
    public static final boolean flag4 = Boolean.valueOf("false");
    public static final boolean flag5 = Boolean.valueOf("false");
    public static final boolean flag6 = Boolean.valueOf("false");
    public static final boolean flag7 = Boolean.valueOf("false");
    public static final boolean flag8 = Boolean.valueOf("false");
    public static final boolean flag9 = Boolean.valueOf("false");
    public static final boolean flag10 = Boolean.valueOf("false");
    public static final boolean flag11 = Boolean.valueOf("false");
    public static final boolean flag12 = Boolean.valueOf("false");
    /**
     * This is the only switch that starts on; every other field here evaluates to false.
     */
    public static final boolean flag13 = Boolean.valueOf("true");
    public static final boolean flag14 = Boolean.valueOf("false");
    public static final boolean flag15 = Boolean.valueOf("false");
    public static final boolean flag16 = Boolean.valueOf("false");
    public static final boolean flag17 = Boolean.valueOf("false");
    public static final boolean flag18 = Boolean.valueOf("false");
    public static final boolean flag19 = Boolean.valueOf("false");
    public static final boolean flag20 = Boolean.valueOf("false");
    public static final boolean flag21 = Boolean.valueOf("false");
    public static final boolean flag22 = Boolean.valueOf("false");
    public static final boolean flag23 = Boolean.valueOf("false");
    public static final boolean flag24 = Boolean.valueOf("false");
    public static final boolean flag25 = Boolean.valueOf("false");
    public static final boolean traceEnabled = Boolean.valueOf("false");
    public static final boolean doodleEnabled = Boolean.valueOf("false");
    public static final boolean disableWechatPay = Boolean.valueOf("false");
    /** Reading unet.config.ini from the public download folder (UNetSettings.initConfig); a debug aid, off like the other flags. */
    public static final boolean sdcardConfigEnabled = Boolean.valueOf("false");
}
