/*
 * Holds event key strings as static fields, each numbered or named key paired with an instance
 * getter reached through the singleton INSTANCE. Numbered keys are built once, during class
 * initialization: the static block calls nextEditEventKey in a fixed order, and each call formats
 * the shared keyCounter and then increments it, so a field's string depends on how many calls run
 * before its own. Named keys are string literals fixed at compile time, and several names carry
 * the same string, so under string comparison they act as one key. A few static methods at the end
 * return further literals directly.
 */
package com.bririlin.kmp_ai_studio.image_editor.context;

import org.jetbrains.annotations.NotNull;

/**
 * 图片编辑相关事件 key 定义
 */
public final class EditEventKeys {
    /**
     * Shared by every call to nextEditEventKey. Its initializer must stay textually above the
     * static block, because Java runs static initializers top to bottom: if it were moved below,
     * the block would start from the default 0, every key would shift down by one
     * ("edit_event_key_0" for field 1), and the counter would then be reset to 1. After the block
     * it holds 114, since 113 calls run.
     */
    private static int keyCounter = 1;

    /**
     * Created before the static block runs, while every numbered key field is still null. That is
     * harmless only because the constructor reads none of them; the block then draws every
     * numbered key through this instance.
     */
    @NotNull
    public static final EditEventKeys INSTANCE = new EditEventKeys();

    /**
     * Private and empty, so INSTANCE is the only object, and building it changes neither the
     * counter nor any field.
     */
    private EditEventKeys() {
    }

    /**
     * Uses the counter and then increments it (postfix), so the first call returns
     * "edit_event_key_1" and leaves 2. It is called only from the static block, which the JVM runs
     * once per class under its initialization lock, so the sequence is never interleaved with
     * other threads.
     */
    private String nextEditEventKey() {
        return "edit_event_key_" + keyCounter++;
    }

    /**
     * Instance getters like this one read a static field when called and return its current value;
     * for the numbered keys that value is "edit_event_key_" followed by the getter's own number,
     * here "edit_event_key_1".
     */
    @NotNull
    public final String getEditEventKey1() {
        return editEventKey1;
    }

    @NotNull
    public final String getEditEventKey2() {
        return editEventKey2;
    }

    @NotNull
    public final String getEditEventKey3() {
        return editEventKey3;
    }

    @NotNull
    public final String getEditEventKey4() {
        return editEventKey4;
    }

    @NotNull
    public final String getEditEventKey5() {
        return editEventKey5;
    }

    @NotNull
    public final String getEditEventKey6() {
        return editEventKey6;
    }

    @NotNull
    public final String getEditEventKey7() {
        return editEventKey7;
    }

    @NotNull
    public final String getEditEventKey8() {
        return editEventKey8;
    }

    @NotNull
    public final String getEditEventKey9() {
        return editEventKey9;
    }

    @NotNull
    public final String getEditEventKey10() {
        return editEventKey10;
    }

    @NotNull
    public final String getEditEventKey11() {
        return editEventKey11;
    }

    @NotNull
    public final String getEditEventKey12() {
        return editEventKey12;
    }

    @NotNull
    public final String getEditEventKey13() {
        return editEventKey13;
    }

    @NotNull
    public final String getEditEventKey14() {
        return editEventKey14;
    }

    @NotNull
    public final String getEditEventKey15() {
        return editEventKey15;
    }

    @NotNull
    public final String getEditEventKey16() {
        return editEventKey16;
    }

    @NotNull
    public final String getEditEventKey17() {
        return editEventKey17;
    }

    @NotNull
    public final String getEditEventKey18() {
        return editEventKey18;
    }

    @NotNull
    public final String getEditEventKey19() {
        return editEventKey19;
    }

    @NotNull
    public final String getEditEventKey20() {
        return editEventKey20;
    }

    @NotNull
    public final String getEditEventKey21() {
        return editEventKey21;
    }

    @NotNull
    public final String getEditEventKey22() {
        return editEventKey22;
    }

    @NotNull
    public final String getEditEventKey23() {
        return editEventKey23;
    }

    @NotNull
    public final String getEditEventKey24() {
        return editEventKey24;
    }

    @NotNull
    public final String getEditEventKey25() {
        return editEventKey25;
    }

    /**
     * Returns editEventKey26, which is "edit_event_key_26" after class init; because that field is
     * not final, this getter reads whatever value it holds at call time.
     */
    @NotNull
    public final String getEditEventKey26() {
        return editEventKey26;
    }

    /**
     * Like getEditEventKey26, reads the non-final editEventKey27 at call time.
     */
    @NotNull
    public final String getEditEventKey27() {
        return editEventKey27;
    }

    /**
     * Reads the non-final editEventKey28 at call time.
     */
    @NotNull
    public final String getEditEventKey28() {
        return editEventKey28;
    }

    @NotNull
    public final String getEditEventKey29() {
        return editEventKey29;
    }

    /**
     * Last getter of the first run: there is no getEditEventKey31, because no field 31 exists and
     * the string from call 31 is discarded.
     */
    @NotNull
    public final String getEditEventKey30() {
        return editEventKey30;
    }

    /**
     * Returns "edit_event_key_32"; the number still matches because call 31 was made and thrown
     * away, not skipped.
     */
    @NotNull
    public final String getEditEventKey32() {
        return editEventKey32;
    }

    @NotNull
    public final String getEditEventKey33() {
        return editEventKey33;
    }

    @NotNull
    public final String getEditEventKey34() {
        return editEventKey34;
    }

    @NotNull
    public final String getEditEventKey35() {
        return editEventKey35;
    }

    @NotNull
    public final String getEditEventKey36() {
        return editEventKey36;
    }

    @NotNull
    public final String getEditEventKey37() {
        return editEventKey37;
    }

    @NotNull
    public final String getEditEventKey38() {
        return editEventKey38;
    }

    @NotNull
    public final String getEditEventKey39() {
        return editEventKey39;
    }

    @NotNull
    public final String getEditEventKey40() {
        return editEventKey40;
    }

    @NotNull
    public final String getEditEventKey41() {
        return editEventKey41;
    }

    @NotNull
    public final String getEditEventKey42() {
        return editEventKey42;
    }

    @NotNull
    public final String getEditEventKey43() {
        return editEventKey43;
    }

    @NotNull
    public final String getEditEventKey44() {
        return editEventKey44;
    }

    @NotNull
    public final String getEditEventKey45() {
        return editEventKey45;
    }

    @NotNull
    public final String getEditEventKey46() {
        return editEventKey46;
    }

    @NotNull
    public final String getEditEventKey47() {
        return editEventKey47;
    }

    @NotNull
    public final String getEditEventKey48() {
        return editEventKey48;
    }

    @NotNull
    public final String getEditEventKey49() {
        return editEventKey49;
    }

    /**
     * Getter 50 is followed directly by 53, since fields 51 and 52 do not exist.
     */
    @NotNull
    public final String getEditEventKey50() {
        return editEventKey50;
    }

    /**
     * Returns "edit_event_key_53"; calls 51 and 52 used up the two numbers in between.
     */
    @NotNull
    public final String getEditEventKey53() {
        return editEventKey53;
    }

    @NotNull
    public final String getEditEventKey54() {
        return editEventKey54;
    }

    @NotNull
    public final String getEditEventKey55() {
        return editEventKey55;
    }

    @NotNull
    public final String getEditEventKey56() {
        return editEventKey56;
    }

    @NotNull
    public final String getEditEventKey57() {
        return editEventKey57;
    }

    @NotNull
    public final String getEditEventKey58() {
        return editEventKey58;
    }

    /**
     * After getter 59 comes getter 61. Field 60 exists and is assigned but has no instance getter,
     * so callers read EditEventKeys.editEventKey60 directly.
     */
    @NotNull
    public final String getEditEventKey59() {
        return editEventKey59;
    }

    @NotNull
    public final String getEditEventKey61() {
        return editEventKey61;
    }

    @NotNull
    public final String getEditEventKey62() {
        return editEventKey62;
    }

    @NotNull
    public final String getEditEventKey63() {
        return editEventKey63;
    }

    @NotNull
    public final String getEditEventKey64() {
        return editEventKey64;
    }

    @NotNull
    public final String getEditEventKey65() {
        return editEventKey65;
    }

    @NotNull
    public final String getEditEventKey66() {
        return editEventKey66;
    }

    /**
     * After 67 the getters jump to 70; fields 68 and 69 exist without instance getters and are
     * read as static fields.
     */
    @NotNull
    public final String getEditEventKey67() {
        return editEventKey67;
    }

    @NotNull
    public final String getEditEventKey70() {
        return editEventKey70;
    }

    @NotNull
    public final String getEditEventKey71() {
        return editEventKey71;
    }

    @NotNull
    public final String getEditEventKey72() {
        return editEventKey72;
    }

    @NotNull
    public final String getEditEventKey73() {
        return editEventKey73;
    }

    @NotNull
    public final String getEditEventKey74() {
        return editEventKey74;
    }

    @NotNull
    public final String getEditEventKey75() {
        return editEventKey75;
    }

    /**
     * Reads the non-final editEventKey76 on each call, so an assignment made elsewhere shows up
     * here.
     */
    @NotNull
    public final String getEditEventKey76() {
        return editEventKey76;
    }

    /**
     * Reads the non-final editEventKey77 on each call.
     */
    @NotNull
    public final String getEditEventKey77() {
        return editEventKey77;
    }

    @NotNull
    public final String getEditEventKey78() {
        return editEventKey78;
    }

    @NotNull
    public final String getEditEventKey79() {
        return editEventKey79;
    }

    @NotNull
    public final String getEditEventKey80() {
        return editEventKey80;
    }

    @NotNull
    public final String getEditEventKey81() {
        return editEventKey81;
    }

    @NotNull
    public final String getEditEventKey82() {
        return editEventKey82;
    }

    @NotNull
    public final String getEditEventKey83() {
        return editEventKey83;
    }

    @NotNull
    public final String getEditEventKey84() {
        return editEventKey84;
    }

    @NotNull
    public final String getEditEventKey85() {
        return editEventKey85;
    }

    @NotNull
    public final String getEditEventKey86() {
        return editEventKey86;
    }

    @NotNull
    public final String getEditEventKey87() {
        return editEventKey87;
    }

    @NotNull
    public final String getEditEventKey88() {
        return editEventKey88;
    }

    @NotNull
    public final String getEditEventKey89() {
        return editEventKey89;
    }

    @NotNull
    public final String getEditEventKey90() {
        return editEventKey90;
    }

    @NotNull
    public final String getEditEventKey91() {
        return editEventKey91;
    }

    @NotNull
    public final String getEditEventKey92() {
        return editEventKey92;
    }

    @NotNull
    public final String getEditEventKey93() {
        return editEventKey93;
    }

    @NotNull
    public final String getEditEventKey94() {
        return editEventKey94;
    }

    @NotNull
    public final String getEditEventKey95() {
        return editEventKey95;
    }

    @NotNull
    public final String getEditEventKey96() {
        return editEventKey96;
    }

    @NotNull
    public final String getEditEventKey97() {
        return editEventKey97;
    }

    @NotNull
    public final String getEditEventKey98() {
        return editEventKey98;
    }

    @NotNull
    public final String getEditEventKey99() {
        return editEventKey99;
    }

    @NotNull
    public final String getEditEventKey100() {
        return editEventKey100;
    }

    @NotNull
    public final String getEditEventKey101() {
        return editEventKey101;
    }

    @NotNull
    public final String getEditEventKey102() {
        return editEventKey102;
    }

    @NotNull
    public final String getEditEventKey103() {
        return editEventKey103;
    }

    @NotNull
    public final String getEditEventKey104() {
        return editEventKey104;
    }

    @NotNull
    public final String getEditEventKey105() {
        return editEventKey105;
    }

    @NotNull
    public final String getEditEventKey106() {
        return editEventKey106;
    }

    @NotNull
    public final String getEditEventKey107() {
        return editEventKey107;
    }

    /**
     * Getter 108; no getter 109 follows, because the static block drops the string from call 109.
     */
    @NotNull
    public final String getEditEventKey108() {
        return editEventKey108;
    }

    @NotNull
    public final String getEditEventKey110() {
        return editEventKey110;
    }

    @NotNull
    public final String getEditEventKey111() {
        return editEventKey111;
    }

    @NotNull
    public final String getEditEventKey112() {
        return editEventKey112;
    }

    /**
     * Last numbered getter; its field receives the 113th and final string drawn,
     * "edit_event_key_113".
     */
    @NotNull
    public final String getEditEventKey113() {
        return editEventKey113;
    }

    /**
     * The numbered final fields are blank finals, so Java requires the static block to assign each
     * exactly once. They are not compile-time constants: callers read them at run time, after
     * class init, rather than getting inlined copies. Until the block reaches its assignment each
     * one is null, which only code running during class initialization could observe.
     */
    @NotNull
    public static final String editEventKey1;

    @NotNull
    public static final String editEventKey2;

    @NotNull
    public static final String editEventKey3;

    @NotNull
    public static final String editEventKey4;

    @NotNull
    public static final String editEventKey5;

    @NotNull
    public static final String editEventKey6;

    @NotNull
    public static final String editEventKey7;

    @NotNull
    public static final String editEventKey8;

    @NotNull
    public static final String editEventKey9;

    /**
     * Holds "edit_event_key_10". The key is built by plain concatenation, so later keys simply
     * grow longer, for example "edit_event_key_100" for field 100.
     */
    @NotNull
    public static final String editEventKey10;

    @NotNull
    public static final String editEventKey11;

    @NotNull
    public static final String editEventKey12;

    @NotNull
    public static final String editEventKey13;

    @NotNull
    public static final String editEventKey14;

    @NotNull
    public static final String editEventKey15;

    @NotNull
    public static final String editEventKey16;

    @NotNull
    public static final String editEventKey17;

    @NotNull
    public static final String editEventKey18;

    @NotNull
    public static final String editEventKey19;

    @NotNull
    public static final String editEventKey20;

    @NotNull
    public static final String editEventKey21;

    @NotNull
    public static final String editEventKey22;

    @NotNull
    public static final String editEventKey23;

    @NotNull
    public static final String editEventKey24;

    @NotNull
    public static final String editEventKey25;

    /**
     * Not final, unlike most of its neighbours: any code can reassign it after class init, and
     * getEditEventKey26 then returns the new string. The compiler does not check that it is
     * assigned only once.
     */
    @NotNull
    public static String editEventKey26;

    /**
     * Also non-final; holds "edit_event_key_27" until something assigns it.
     */
    @NotNull
    public static String editEventKey27;

    /**
     * Non-final; holds "edit_event_key_28" until reassigned.
     */
    @NotNull
    public static String editEventKey28;

    @NotNull
    public static final String editEventKey29;

    /**
     * Holds "edit_event_key_30". The next field is 32, because call 31 runs but its string is
     * stored nowhere.
     */
    @NotNull
    public static final String editEventKey30;

    @NotNull
    public static final String editEventKey32;

    @NotNull
    public static final String editEventKey33;

    @NotNull
    public static final String editEventKey34;

    @NotNull
    public static final String editEventKey35;

    @NotNull
    public static final String editEventKey36;

    @NotNull
    public static final String editEventKey37;

    @NotNull
    public static final String editEventKey38;

    @NotNull
    public static final String editEventKey39;

    @NotNull
    public static final String editEventKey40;

    @NotNull
    public static final String editEventKey41;

    @NotNull
    public static final String editEventKey42;

    @NotNull
    public static final String editEventKey43;

    @NotNull
    public static final String editEventKey44;

    @NotNull
    public static final String editEventKey45;

    @NotNull
    public static final String editEventKey46;

    @NotNull
    public static final String editEventKey47;

    @NotNull
    public static final String editEventKey48;

    @NotNull
    public static final String editEventKey49;

    /**
     * Field 50 is followed by 53: the static block discards calls 51 and 52, so no field carries
     * "edit_event_key_51" or "edit_event_key_52".
     */
    @NotNull
    public static final String editEventKey50;

    @NotNull
    public static final String editEventKey53;

    @NotNull
    public static final String editEventKey54;

    @NotNull
    public static final String editEventKey55;

    @NotNull
    public static final String editEventKey56;

    @NotNull
    public static final String editEventKey57;

    @NotNull
    public static final String editEventKey58;

    @NotNull
    public static final String editEventKey59;

    /**
     * Assigned like the others but, with no instance getter, it can be reached only as a static
     * field.
     */
    @NotNull
    public static final String editEventKey60;

    @NotNull
    public static final String editEventKey61;

    @NotNull
    public static final String editEventKey62;

    @NotNull
    public static final String editEventKey63;

    @NotNull
    public static final String editEventKey64;

    @NotNull
    public static final String editEventKey65;

    @NotNull
    public static final String editEventKey66;

    @NotNull
    public static final String editEventKey67;

    /**
     * Field 68, like 69 after it, can be reached only as a static field; neither has an instance
     * getter.
     */
    @NotNull
    public static final String editEventKey68;

    @NotNull
    public static final String editEventKey69;

    @NotNull
    public static final String editEventKey70;

    @NotNull
    public static final String editEventKey71;

    @NotNull
    public static final String editEventKey72;

    @NotNull
    public static final String editEventKey73;

    @NotNull
    public static final String editEventKey74;

    @NotNull
    public static final String editEventKey75;

    /**
     * Non-final, like 26 to 28; holds "edit_event_key_76" until reassigned, and getEditEventKey76
     * reflects any change.
     */
    @NotNull
    public static String editEventKey76;

    /**
     * Non-final; holds "edit_event_key_77" until reassigned.
     */
    @NotNull
    public static String editEventKey77;

    @NotNull
    public static final String editEventKey78;

    @NotNull
    public static final String editEventKey79;

    @NotNull
    public static final String editEventKey80;

    @NotNull
    public static final String editEventKey81;

    @NotNull
    public static final String editEventKey82;

    @NotNull
    public static final String editEventKey83;

    @NotNull
    public static final String editEventKey84;

    @NotNull
    public static final String editEventKey85;

    @NotNull
    public static final String editEventKey86;

    @NotNull
    public static final String editEventKey87;

    @NotNull
    public static final String editEventKey88;

    @NotNull
    public static final String editEventKey89;

    @NotNull
    public static final String editEventKey90;

    @NotNull
    public static final String editEventKey91;

    @NotNull
    public static final String editEventKey92;

    @NotNull
    public static final String editEventKey93;

    @NotNull
    public static final String editEventKey94;

    @NotNull
    public static final String editEventKey95;

    @NotNull
    public static final String editEventKey96;

    @NotNull
    public static final String editEventKey97;

    @NotNull
    public static final String editEventKey98;

    @NotNull
    public static final String editEventKey99;

    @NotNull
    public static final String editEventKey100;

    @NotNull
    public static final String editEventKey101;

    @NotNull
    public static final String editEventKey102;

    @NotNull
    public static final String editEventKey103;

    @NotNull
    public static final String editEventKey104;

    @NotNull
    public static final String editEventKey105;

    @NotNull
    public static final String editEventKey106;

    @NotNull
    public static final String editEventKey107;

    /**
     * Field 108 is followed by 110: call 109 is discarded, so "edit_event_key_109" belongs to no
     * field.
     */
    @NotNull
    public static final String editEventKey108;

    @NotNull
    public static final String editEventKey110;

    @NotNull
    public static final String editEventKey111;

    @NotNull
    public static final String editEventKey112;

    /**
     * Last numbered field; nothing else in the class draws from the counter after it.
     */
    @NotNull
    public static final String editEventKey113;

    static {
        // every call advances the counter, also where the key is not kept
        // Key 1: the mode set before the canvas starts (LNCanvasViewModel's initModeListener).
        editEventKey1 = INSTANCE.nextEditEventKey();
        // Key 1 consumed 1, so this gets "edit_event_key_2", matching its field number. Each
        // field's number equals its suffix only while the discarded calls stay in place.
        editEventKey2 = INSTANCE.nextEditEventKey();
        // Key 3: the tool selection (EditEventToolValue) the canvas applies as its tool config.
        editEventKey3 = INSTANCE.nextEditEventKey();
        // Each line here is one call in a fixed order. The string a field receives depends only on
        // how many calls run before it, so swapping two lines swaps their values.
        editEventKey4 = INSTANCE.nextEditEventKey();
        editEventKey5 = INSTANCE.nextEditEventKey();
        editEventKey6 = INSTANCE.nextEditEventKey();
        editEventKey7 = INSTANCE.nextEditEventKey();
        editEventKey8 = INSTANCE.nextEditEventKey();
        editEventKey9 = INSTANCE.nextEditEventKey();
        editEventKey10 = INSTANCE.nextEditEventKey();
        editEventKey11 = INSTANCE.nextEditEventKey();
        editEventKey12 = INSTANCE.nextEditEventKey();
        editEventKey13 = INSTANCE.nextEditEventKey();
        editEventKey14 = INSTANCE.nextEditEventKey();
        editEventKey15 = INSTANCE.nextEditEventKey();
        editEventKey16 = INSTANCE.nextEditEventKey();
        editEventKey17 = INSTANCE.nextEditEventKey();
        editEventKey18 = INSTANCE.nextEditEventKey();
        editEventKey19 = INSTANCE.nextEditEventKey();
        editEventKey20 = INSTANCE.nextEditEventKey();
        editEventKey21 = INSTANCE.nextEditEventKey();
        editEventKey22 = INSTANCE.nextEditEventKey();
        editEventKey23 = INSTANCE.nextEditEventKey();
        editEventKey24 = INSTANCE.nextEditEventKey();
        editEventKey25 = INSTANCE.nextEditEventKey();
        // Call 26. The field is non-final, so this string is only its starting value.
        editEventKey26 = INSTANCE.nextEditEventKey();
        editEventKey27 = INSTANCE.nextEditEventKey();
        editEventKey28 = INSTANCE.nextEditEventKey();
        editEventKey29 = INSTANCE.nextEditEventKey();
        // Call 30 yields "edit_event_key_30" and leaves the counter at 31.
        editEventKey30 = INSTANCE.nextEditEventKey();
        // Call 31 builds "edit_event_key_31" and drops it, leaving the counter at 32. Without this
        // line, editEventKey32 would get "edit_event_key_31" and every later field would shift
        // down by one.
        INSTANCE.nextEditEventKey();
        editEventKey32 = INSTANCE.nextEditEventKey();
        editEventKey33 = INSTANCE.nextEditEventKey();
        editEventKey34 = INSTANCE.nextEditEventKey();
        editEventKey35 = INSTANCE.nextEditEventKey();
        editEventKey36 = INSTANCE.nextEditEventKey();
        editEventKey37 = INSTANCE.nextEditEventKey();
        editEventKey38 = INSTANCE.nextEditEventKey();
        editEventKey39 = INSTANCE.nextEditEventKey();
        editEventKey40 = INSTANCE.nextEditEventKey();
        editEventKey41 = INSTANCE.nextEditEventKey();
        editEventKey42 = INSTANCE.nextEditEventKey();
        editEventKey43 = INSTANCE.nextEditEventKey();
        editEventKey44 = INSTANCE.nextEditEventKey();
        editEventKey45 = INSTANCE.nextEditEventKey();
        editEventKey46 = INSTANCE.nextEditEventKey();
        editEventKey47 = INSTANCE.nextEditEventKey();
        editEventKey48 = INSTANCE.nextEditEventKey();
        editEventKey49 = INSTANCE.nextEditEventKey();
        editEventKey50 = INSTANCE.nextEditEventKey();
        // Calls 51 and 52 produce "edit_event_key_51" and "edit_event_key_52" and keep neither, so
        // the counter reaches 53 before editEventKey53 is assigned.
        INSTANCE.nextEditEventKey();
        // The second discarded call, number 52.
        INSTANCE.nextEditEventKey();
        editEventKey53 = INSTANCE.nextEditEventKey();
        editEventKey54 = INSTANCE.nextEditEventKey();
        editEventKey55 = INSTANCE.nextEditEventKey();
        editEventKey56 = INSTANCE.nextEditEventKey();
        editEventKey57 = INSTANCE.nextEditEventKey();
        editEventKey58 = INSTANCE.nextEditEventKey();
        // Call 59; the next call, 60, fills a field that has no instance getter.
        editEventKey59 = INSTANCE.nextEditEventKey();
        // Key 60: the clip request the canvas answers with the clipped image on key 61.
        editEventKey60 = INSTANCE.nextEditEventKey();
        editEventKey61 = INSTANCE.nextEditEventKey();
        editEventKey62 = INSTANCE.nextEditEventKey();
        editEventKey63 = INSTANCE.nextEditEventKey();
        editEventKey64 = INSTANCE.nextEditEventKey();
        editEventKey65 = INSTANCE.nextEditEventKey();
        editEventKey66 = INSTANCE.nextEditEventKey();
        // Call 67; calls 68 and 69 follow, for the two fields that are reachable only as static
        // fields.
        editEventKey67 = INSTANCE.nextEditEventKey();
        // Keys 68 and 69: the canvas clears its masks on 68 and changes its action mode
        // (EditEventActionValue) on 69 (LNCanvasViewModel).
        editEventKey68 = INSTANCE.nextEditEventKey();
        editEventKey69 = INSTANCE.nextEditEventKey();
        editEventKey70 = INSTANCE.nextEditEventKey();
        editEventKey71 = INSTANCE.nextEditEventKey();
        editEventKey72 = INSTANCE.nextEditEventKey();
        editEventKey73 = INSTANCE.nextEditEventKey();
        editEventKey74 = INSTANCE.nextEditEventKey();
        editEventKey75 = INSTANCE.nextEditEventKey();
        // Call 76 sets a non-final field, as call 77 does on the next line.
        editEventKey76 = INSTANCE.nextEditEventKey();
        editEventKey77 = INSTANCE.nextEditEventKey();
        editEventKey78 = INSTANCE.nextEditEventKey();
        editEventKey79 = INSTANCE.nextEditEventKey();
        editEventKey80 = INSTANCE.nextEditEventKey();
        editEventKey81 = INSTANCE.nextEditEventKey();
        editEventKey82 = INSTANCE.nextEditEventKey();
        editEventKey83 = INSTANCE.nextEditEventKey();
        editEventKey84 = INSTANCE.nextEditEventKey();
        editEventKey85 = INSTANCE.nextEditEventKey();
        editEventKey86 = INSTANCE.nextEditEventKey();
        editEventKey87 = INSTANCE.nextEditEventKey();
        editEventKey88 = INSTANCE.nextEditEventKey();
        editEventKey89 = INSTANCE.nextEditEventKey();
        editEventKey90 = INSTANCE.nextEditEventKey();
        editEventKey91 = INSTANCE.nextEditEventKey();
        editEventKey92 = INSTANCE.nextEditEventKey();
        editEventKey93 = INSTANCE.nextEditEventKey();
        editEventKey94 = INSTANCE.nextEditEventKey();
        editEventKey95 = INSTANCE.nextEditEventKey();
        editEventKey96 = INSTANCE.nextEditEventKey();
        editEventKey97 = INSTANCE.nextEditEventKey();
        editEventKey98 = INSTANCE.nextEditEventKey();
        editEventKey99 = INSTANCE.nextEditEventKey();
        editEventKey100 = INSTANCE.nextEditEventKey();
        editEventKey101 = INSTANCE.nextEditEventKey();
        editEventKey102 = INSTANCE.nextEditEventKey();
        editEventKey103 = INSTANCE.nextEditEventKey();
        editEventKey104 = INSTANCE.nextEditEventKey();
        editEventKey105 = INSTANCE.nextEditEventKey();
        editEventKey106 = INSTANCE.nextEditEventKey();
        editEventKey107 = INSTANCE.nextEditEventKey();
        editEventKey108 = INSTANCE.nextEditEventKey();
        // Call 109 is discarded, moving the counter from 109 to 110 so that it matches
        // editEventKey110 on the next line.
        INSTANCE.nextEditEventKey();
        editEventKey110 = INSTANCE.nextEditEventKey();
        editEventKey111 = INSTANCE.nextEditEventKey();
        editEventKey112 = INSTANCE.nextEditEventKey();
        // Call 113, the last, leaving keyCounter at 114. A key appended after this line would get
        // "edit_event_key_114" without changing any existing value.
        editEventKey113 = INSTANCE.nextEditEventKey();
    }

    // Named keys (GUESS, this round): the callers name these events but the numbered keys above do not say
    // which number each stands for; each name gets its own fixed key, synonyms of one event share one.
    @NotNull
    public static final String FONT_CHANGED = "edit_event_FONT_CHANGED";

    /**
     * FONT_CHANGED and the named keys that follow are compile-time constant literals: javac copies
     * the string into each caller, so a changed value reaches callers only when they are
     * recompiled. Unlike the numbered keys, reading them does not trigger class initialization.
     */
    @NotNull
    public final String getFONT_CHANGED() {
        return FONT_CHANGED;
    }

    /**
     * "edit_event_FONT_UPDATED" differs from FONT_CHANGED's string, so the two are separate keys
     * despite their similar names.
     */
    @NotNull
    public static final String FONT_UPDATED = "edit_event_FONT_UPDATED";

    @NotNull
    public final String getFONT_UPDATED() {
        return FONT_UPDATED;
    }

    /**
     * The upper-case constants use "edit_event_" plus the exact field name. String.equals is
     * case-sensitive, so "edit_event_NOTIFY_EXPAND_RESULT" never matches a lower-case spelling of
     * the same words.
     */
    @NotNull
    public static final String NOTIFY_CONTOUR_CANDIDATE_CANCEL = "edit_event_NOTIFY_CONTOUR_CANDIDATE_CANCEL";

    @NotNull
    public final String getNOTIFY_CONTOUR_CANDIDATE_CANCEL() {
        return NOTIFY_CONTOUR_CANDIDATE_CANCEL;
    }

    /**
     * The _RESULT and _CANCEL strings for one name differ only in their suffix and are separate
     * keys.
     */
    @NotNull
    public static final String NOTIFY_CONTOUR_CANDIDATE_RESULT = "edit_event_NOTIFY_CONTOUR_CANDIDATE_RESULT";

    @NotNull
    public final String getNOTIFY_CONTOUR_CANDIDATE_RESULT() {
        return NOTIFY_CONTOUR_CANDIDATE_RESULT;
    }

    @NotNull
    public static final String NOTIFY_ELIMINATE_CANCEL = "edit_event_NOTIFY_ELIMINATE_CANCEL";

    @NotNull
    public final String getNOTIFY_ELIMINATE_CANCEL() {
        return NOTIFY_ELIMINATE_CANCEL;
    }

    @NotNull
    public static final String NOTIFY_ELIMINATE_RESULT = "edit_event_NOTIFY_ELIMINATE_RESULT";

    @NotNull
    public final String getNOTIFY_ELIMINATE_RESULT() {
        return NOTIFY_ELIMINATE_RESULT;
    }

    @NotNull
    public static final String NOTIFY_EXPAND_CANCEL = "edit_event_NOTIFY_EXPAND_CANCEL";

    @NotNull
    public final String getNOTIFY_EXPAND_CANCEL() {
        return NOTIFY_EXPAND_CANCEL;
    }

    @NotNull
    public static final String NOTIFY_EXPAND_RESULT = "edit_event_NOTIFY_EXPAND_RESULT";

    @NotNull
    public final String getNOTIFY_EXPAND_RESULT() {
        return NOTIFY_EXPAND_RESULT;
    }

    @NotNull
    public static final String NOTIFY_HAND_WRITING_RECOG_CANCEL = "edit_event_NOTIFY_HAND_WRITING_RECOG_CANCEL";

    @NotNull
    public final String getNOTIFY_HAND_WRITING_RECOG_CANCEL() {
        return NOTIFY_HAND_WRITING_RECOG_CANCEL;
    }

    @NotNull
    public static final String NOTIFY_MAIN_DETECTION_CANCEL = "edit_event_NOTIFY_MAIN_DETECTION_CANCEL";

    @NotNull
    public final String getNOTIFY_MAIN_DETECTION_CANCEL() {
        return NOTIFY_MAIN_DETECTION_CANCEL;
    }

    @NotNull
    public static final String NOTIFY_MAIN_DETECTION_RESULT = "edit_event_NOTIFY_MAIN_DETECTION_RESULT";

    @NotNull
    public final String getNOTIFY_MAIN_DETECTION_RESULT() {
        return NOTIFY_MAIN_DETECTION_RESULT;
    }

    /**
     * Its string keeps the field name, "edit_event_NOTIFY_MATTING_CANCEL", while the matching
     * result constant next is built differently.
     */
    @NotNull
    public static final String NOTIFY_MATTING_CANCEL = "edit_event_NOTIFY_MATTING_CANCEL";

    @NotNull
    public final String getNOTIFY_MATTING_CANCEL() {
        return NOTIFY_MATTING_CANCEL;
    }

    /**
     * Does not follow the edit_event_<name> pattern: its string is "edit_event_matting_result",
     * not "edit_event_NOTIFY_MAT_RESULT", so a key built from the field name would not match it.
     */
    @NotNull
    public static final String NOTIFY_MAT_RESULT = "edit_event_matting_result";

    @NotNull
    public final String getNOTIFY_MAT_RESULT() {
        return NOTIFY_MAT_RESULT;
    }

    /**
     * Four panorama NOTIFY strings exist, ending in EFFECT_RESULT, REQUEST_CANCEL, REQUEST_RESULT
     * and RESULT, all distinct; REQUEST_PANORAMA_SEGMENT further down is a fifth.
     */
    @NotNull
    public static final String NOTIFY_PANORAMA_SEGMENT_EFFECT_RESULT = "edit_event_NOTIFY_PANORAMA_SEGMENT_EFFECT_RESULT";

    @NotNull
    public final String getNOTIFY_PANORAMA_SEGMENT_EFFECT_RESULT() {
        return NOTIFY_PANORAMA_SEGMENT_EFFECT_RESULT;
    }

    @NotNull
    public static final String NOTIFY_PANORAMA_SEGMENT_REQUEST_CANCEL = "edit_event_NOTIFY_PANORAMA_SEGMENT_REQUEST_CANCEL";

    @NotNull
    public final String getNOTIFY_PANORAMA_SEGMENT_REQUEST_CANCEL() {
        return NOTIFY_PANORAMA_SEGMENT_REQUEST_CANCEL;
    }

    @NotNull
    public static final String NOTIFY_PANORAMA_SEGMENT_REQUEST_RESULT = "edit_event_NOTIFY_PANORAMA_SEGMENT_REQUEST_RESULT";

    @NotNull
    public final String getNOTIFY_PANORAMA_SEGMENT_REQUEST_RESULT() {
        return NOTIFY_PANORAMA_SEGMENT_REQUEST_RESULT;
    }

    @NotNull
    public static final String NOTIFY_PANORAMA_SEGMENT_RESULT = "edit_event_NOTIFY_PANORAMA_SEGMENT_RESULT";

    @NotNull
    public final String getNOTIFY_PANORAMA_SEGMENT_RESULT() {
        return NOTIFY_PANORAMA_SEGMENT_RESULT;
    }

    @NotNull
    public static final String NOTIFY_REDRAW_CANCEL = "edit_event_NOTIFY_REDRAW_CANCEL";

    @NotNull
    public final String getNOTIFY_REDRAW_CANCEL() {
        return NOTIFY_REDRAW_CANCEL;
    }

    @NotNull
    public static final String NOTIFY_REDRAW_RESULT = "edit_event_NOTIFY_REDRAW_RESULT";

    @NotNull
    public final String getNOTIFY_REDRAW_RESULT() {
        return NOTIFY_REDRAW_RESULT;
    }

    @NotNull
    public static final String NOTIFY_RESOLUTION_CANCEL = "edit_event_NOTIFY_RESOLUTION_CANCEL";

    @NotNull
    public final String getNOTIFY_RESOLUTION_CANCEL() {
        return NOTIFY_RESOLUTION_CANCEL;
    }

    @NotNull
    public static final String NOTIFY_RESOLUTION_RESULT = "edit_event_NOTIFY_RESOLUTION_RESULT";

    @NotNull
    public final String getNOTIFY_RESOLUTION_RESULT() {
        return NOTIFY_RESOLUTION_RESULT;
    }

    /**
     * NOTIFY_SECURITY_RESULT and NOTIFY_SECURITY_SHOW have no _CANCEL companion among these
     * constants.
     */
    @NotNull
    public static final String NOTIFY_SECURITY_RESULT = "edit_event_NOTIFY_SECURITY_RESULT";

    @NotNull
    public final String getNOTIFY_SECURITY_RESULT() {
        return NOTIFY_SECURITY_RESULT;
    }

    @NotNull
    public static final String NOTIFY_SECURITY_SHOW = "edit_event_NOTIFY_SECURITY_SHOW";

    @NotNull
    public final String getNOTIFY_SECURITY_SHOW() {
        return NOTIFY_SECURITY_SHOW;
    }

    /**
     * The only NOTIFY_ constant for STUDIO_FETCH_TAG; no _RESULT string exists for it here.
     */
    @NotNull
    public static final String NOTIFY_STUDIO_FETCH_TAG_CANCEL = "edit_event_NOTIFY_STUDIO_FETCH_TAG_CANCEL";

    @NotNull
    public final String getNOTIFY_STUDIO_FETCH_TAG_CANCEL() {
        return NOTIFY_STUDIO_FETCH_TAG_CANCEL;
    }

    /**
     * Spelled WATER_MASK; the lower-case watermark keys further down, such as
     * "edit_event_watermarkResult", are different strings.
     */
    @NotNull
    public static final String NOTIFY_WATER_MASK_CANCEL = "edit_event_NOTIFY_WATER_MASK_CANCEL";

    @NotNull
    public final String getNOTIFY_WATER_MASK_CANCEL() {
        return NOTIFY_WATER_MASK_CANCEL;
    }

    @NotNull
    public static final String NOTIFY_WATER_MASK_RESULT = "edit_event_NOTIFY_WATER_MASK_RESULT";

    @NotNull
    public final String getNOTIFY_WATER_MASK_RESULT() {
        return NOTIFY_WATER_MASK_RESULT;
    }

    /**
     * Each REQUEST_ string is "edit_event_REQUEST_" plus its suffix and equals none of the NOTIFY_
     * strings.
     */
    @NotNull
    public static final String REQUEST_CONTOUR_CANDIDATE = "edit_event_REQUEST_CONTOUR_CANDIDATE";

    @NotNull
    public final String getREQUEST_CONTOUR_CANDIDATE() {
        return REQUEST_CONTOUR_CANDIDATE;
    }

    @NotNull
    public static final String REQUEST_ELIMINATE = "edit_event_REQUEST_ELIMINATE";

    @NotNull
    public final String getREQUEST_ELIMINATE() {
        return REQUEST_ELIMINATE;
    }

    @NotNull
    public static final String REQUEST_EXPAND = "edit_event_REQUEST_EXPAND";

    @NotNull
    public final String getREQUEST_EXPAND() {
        return REQUEST_EXPAND;
    }

    @NotNull
    public static final String REQUEST_HAND_WRITING_RECOG = "edit_event_REQUEST_HAND_WRITING_RECOG";

    @NotNull
    public final String getREQUEST_HAND_WRITING_RECOG() {
        return REQUEST_HAND_WRITING_RECOG;
    }

    @NotNull
    public static final String REQUEST_MAIN_DETECTION = "edit_event_REQUEST_MAIN_DETECTION";

    @NotNull
    public final String getREQUEST_MAIN_DETECTION() {
        return REQUEST_MAIN_DETECTION;
    }

    @NotNull
    public static final String REQUEST_MATTING = "edit_event_REQUEST_MATTING";

    @NotNull
    public final String getREQUEST_MATTING() {
        return REQUEST_MATTING;
    }

    @NotNull
    public static final String REQUEST_PANORAMA_SEGMENT = "edit_event_REQUEST_PANORAMA_SEGMENT";

    @NotNull
    public final String getREQUEST_PANORAMA_SEGMENT() {
        return REQUEST_PANORAMA_SEGMENT;
    }

    /**
     * "edit_event_REQUEST_REDRAW" and redrawRequest's "edit_event_redraw_request" differ in case
     * and word order, so they are two keys.
     */
    @NotNull
    public static final String REQUEST_REDRAW = "edit_event_REQUEST_REDRAW";

    @NotNull
    public final String getREQUEST_REDRAW() {
        return REQUEST_REDRAW;
    }

    @NotNull
    public static final String REQUEST_RESOLUTION = "edit_event_REQUEST_RESOLUTION";

    @NotNull
    public final String getREQUEST_RESOLUTION() {
        return REQUEST_RESOLUTION;
    }

    @NotNull
    public static final String REQUEST_SECURITY = "edit_event_REQUEST_SECURITY";

    @NotNull
    public final String getREQUEST_SECURITY() {
        return REQUEST_SECURITY;
    }

    @NotNull
    public static final String REQUEST_STUDIO_FETCH_TAG = "edit_event_REQUEST_STUDIO_FETCH_TAG";

    @NotNull
    public final String getREQUEST_STUDIO_FETCH_TAG() {
        return REQUEST_STUDIO_FETCH_TAG;
    }

    @NotNull
    public static final String REQUEST_WATER_MASK = "edit_event_REQUEST_WATER_MASK";

    @NotNull
    public final String getREQUEST_WATER_MASK() {
        return REQUEST_WATER_MASK;
    }

    /**
     * SHAPE_CHANGED and TEXT_NODE_SELECTED are the last upper-case names; the lower-case names
     * begin after them.
     */
    @NotNull
    public static final String SHAPE_CHANGED = "edit_event_SHAPE_CHANGED";

    @NotNull
    public final String getSHAPE_CHANGED() {
        return SHAPE_CHANGED;
    }

    /**
     * "edit_event_TEXT_NODE_SELECTED" is not equal to textSelected's "edit_event_textSelected" or
     * selectText's "edit_event_selectText"; all three are distinct.
     */
    @NotNull
    public static final String TEXT_NODE_SELECTED = "edit_event_TEXT_NODE_SELECTED";

    @NotNull
    public final String getTEXT_NODE_SELECTED() {
        return TEXT_NODE_SELECTED;
    }

    /**
     * Lower-case names also use "edit_event_" plus the exact field name, except where the value is
     * written differently, as for the compare, redo, undo, redraw and segment aliases.
     */
    @NotNull
    public static final String algorithmFailed = "edit_event_algorithmFailed";

    @NotNull
    public final String getAlgorithmFailed() {
        return algorithmFailed;
    }

    @NotNull
    public static final String algorithmResult = "edit_event_algorithmResult";

    @NotNull
    public final String getAlgorithmResult() {
        return algorithmResult;
    }

    @NotNull
    public static final String analyzeFinished = "edit_event_analyzeFinished";

    @NotNull
    public final String getAnalyzeFinished() {
        return analyzeFinished;
    }

    @NotNull
    public static final String applyNode = "edit_event_applyNode";

    @NotNull
    public final String getApplyNode() {
        return applyNode;
    }

    @NotNull
    public static final String applyTool = "edit_event_applyTool";

    @NotNull
    public final String getApplyTool() {
        return applyTool;
    }

    @NotNull
    public static final String autoToolSelected = "edit_event_autoToolSelected";

    @NotNull
    public final String getAutoToolSelected() {
        return autoToolSelected;
    }

    @NotNull
    public static final String beginEditor = "edit_event_beginEditor";

    @NotNull
    public final String getBeginEditor() {
        return beginEditor;
    }

    @NotNull
    public static final String beginEditorFinished = "edit_event_beginEditorFinished";

    @NotNull
    public final String getBeginEditorFinished() {
        return beginEditorFinished;
    }

    @NotNull
    public static final String brushChanged = "edit_event_brushChanged";

    @NotNull
    public final String getBrushChanged() {
        return brushChanged;
    }

    /**
     * Carries "edit_event_compare_start", the same string as compareDownEventKey, comparePressed,
     * compareStart and getCompareStartKey(); all five name one key.
     */
    @NotNull
    public static final String brushCompareDown = "edit_event_compare_start";

    @NotNull
    public final String getBrushCompareDown() {
        return brushCompareDown;
    }

    /**
     * Carries "edit_event_compare_end", shared with compareEnd, compareReleased, compareUpEventKey
     * and getCompareEndKey().
     */
    @NotNull
    public static final String brushCompareUp = "edit_event_compare_end";

    @NotNull
    public final String getBrushCompareUp() {
        return brushCompareUp;
    }

    @NotNull
    public static final String brushRedo = "edit_event_brushRedo";

    @NotNull
    public final String getBrushRedo() {
        return brushRedo;
    }

    @NotNull
    public static final String brushSizeChanged = "edit_event_brushSizeChanged";

    @NotNull
    public final String getBrushSizeChanged() {
        return brushSizeChanged;
    }

    @NotNull
    public static final String brushUndo = "edit_event_brushUndo";

    @NotNull
    public final String getBrushUndo() {
        return brushUndo;
    }

    @NotNull
    public static final String cancelRedraw = "edit_event_cancelRedraw";

    @NotNull
    public final String getCancelRedraw() {
        return cancelRedraw;
    }

    @NotNull
    public static final String canvasImageReset = "edit_event_canvasImageReset";

    @NotNull
    public final String getCanvasImageReset() {
        return canvasImageReset;
    }

    @NotNull
    public static final String canvasImageUpdate = "edit_event_canvasImageUpdate";

    @NotNull
    public final String getCanvasImageUpdate() {
        return canvasImageUpdate;
    }

    @NotNull
    public static final String clearDoodle = "edit_event_clearDoodle";

    @NotNull
    public final String getClearDoodle() {
        return clearDoodle;
    }

    @NotNull
    public static final String commitAction = "edit_event_commitAction";

    @NotNull
    public final String getCommitAction() {
        return commitAction;
    }

    /**
     * "edit_event_compare" is a prefix of the compare_start and compare_end strings but equals
     * neither, so it is a separate key.
     */
    @NotNull
    public static final String compare = "edit_event_compare";

    @NotNull
    public final String getCompare() {
        return compare;
    }

    /**
     * Same string as compareDisabled, "edit_event_compare_disabled".
     */
    @NotNull
    public static final String compareDisableEventKey = "edit_event_compare_disabled";

    @NotNull
    public final String getCompareDisableEventKey() {
        return compareDisableEventKey;
    }

    /**
     * Alias of compareDisableEventKey; both getters return equal strings.
     */
    @NotNull
    public static final String compareDisabled = "edit_event_compare_disabled";

    @NotNull
    public final String getCompareDisabled() {
        return compareDisabled;
    }

    /**
     * Alias of compareStart, "edit_event_compare_start".
     */
    @NotNull
    public static final String compareDownEventKey = "edit_event_compare_start";

    @NotNull
    public final String getCompareDownEventKey() {
        return compareDownEventKey;
    }

    /**
     * Same string as compareEnabled, "edit_event_compare_enabled".
     */
    @NotNull
    public static final String compareEnableEventKey = "edit_event_compare_enabled";

    @NotNull
    public final String getCompareEnableEventKey() {
        return compareEnableEventKey;
    }

    /**
     * Alias of compareEnableEventKey.
     */
    @NotNull
    public static final String compareEnabled = "edit_event_compare_enabled";

    @NotNull
    public final String getCompareEnabled() {
        return compareEnabled;
    }

    /**
     * One of four fields holding "edit_event_compare_end".
     */
    @NotNull
    public static final String compareEnd = "edit_event_compare_end";

    @NotNull
    public final String getCompareEnd() {
        return compareEnd;
    }

    /**
     * "edit_event_compareImage" has none of the compare aliases' underscores and matches none of
     * them.
     */
    @NotNull
    public static final String compareImage = "edit_event_compareImage";

    @NotNull
    public final String getCompareImage() {
        return compareImage;
    }

    /**
     * Another alias of "edit_event_compare_start".
     */
    @NotNull
    public static final String comparePressed = "edit_event_compare_start";

    @NotNull
    public final String getComparePressed() {
        return comparePressed;
    }

    /**
     * Another alias of "edit_event_compare_end".
     */
    @NotNull
    public static final String compareReleased = "edit_event_compare_end";

    @NotNull
    public final String getCompareReleased() {
        return compareReleased;
    }

    /**
     * Holds "edit_event_compare_start". Equal string literals refer to one interned instance, so
     * even a reference comparison with its aliases is true.
     */
    @NotNull
    public static final String compareStart = "edit_event_compare_start";

    @NotNull
    public final String getCompareStart() {
        return compareStart;
    }

    /**
     * "edit_event_compareState" is distinct from every other compare string.
     */
    @NotNull
    public static final String compareState = "edit_event_compareState";

    @NotNull
    public final String getCompareState() {
        return compareState;
    }

    /**
     * The fourth field holding "edit_event_compare_end".
     */
    @NotNull
    public static final String compareUpEventKey = "edit_event_compare_end";

    @NotNull
    public final String getCompareUpEventKey() {
        return compareUpEventKey;
    }

    @NotNull
    public static final String createStickerView = "edit_event_createStickerView";

    @NotNull
    public final String getCreateStickerView() {
        return createStickerView;
    }

    @NotNull
    public static final String currentImage = "edit_event_currentImage";

    @NotNull
    public final String getCurrentImage() {
        return currentImage;
    }

    @NotNull
    public static final String cutoutFailed = "edit_event_cutoutFailed";

    @NotNull
    public final String getCutoutFailed() {
        return cutoutFailed;
    }

    @NotNull
    public static final String cutoutTooFrequent = "edit_event_cutoutTooFrequent";

    @NotNull
    public final String getCutoutTooFrequent() {
        return cutoutTooFrequent;
    }

    @NotNull
    public static final String deleteText = "edit_event_deleteText";

    @NotNull
    public final String getDeleteText() {
        return deleteText;
    }

    @NotNull
    public static final String destroySticker = "edit_event_destroySticker";

    @NotNull
    public final String getDestroySticker() {
        return destroySticker;
    }

    @NotNull
    public static final String detectRequest = "edit_event_detectRequest";

    @NotNull
    public final String getDetectRequest() {
        return detectRequest;
    }

    @NotNull
    public static final String detectTimeout = "edit_event_detectTimeout";

    @NotNull
    public final String getDetectTimeout() {
        return detectTimeout;
    }

    @NotNull
    public static final String doodleAction = "edit_event_doodleAction";

    @NotNull
    public final String getDoodleAction() {
        return doodleAction;
    }

    @NotNull
    public static final String doodleChanged = "edit_event_doodleChanged";

    @NotNull
    public final String getDoodleChanged() {
        return doodleChanged;
    }

    /**
     * "edit_event_doodleClear" is not equal to clearDoodle's "edit_event_clearDoodle"; the word
     * order makes them two keys.
     */
    @NotNull
    public static final String doodleClear = "edit_event_doodleClear";

    @NotNull
    public final String getDoodleClear() {
        return doodleClear;
    }

    @NotNull
    public static final String doodleTouch = "edit_event_doodleTouch";

    @NotNull
    public final String getDoodleTouch() {
        return doodleTouch;
    }

    /**
     * Its string is "edit_event_editEventKey252", a literal, not "edit_event_key_252", so it never
     * equals a counter-built key; the counter also stops at 113.
     */
    @NotNull
    public static final String editEventKey252 = "edit_event_editEventKey252";

    @NotNull
    public final String getEditEventKey252() {
        return editEventKey252;
    }

    /**
     * No instance getter follows this field; its accessor is the static getEditEventKey622 near
     * the end of the class.
     */
    @NotNull
    public static final String editEventKey622 = "edit_event_editEventKey622";

    /**
     * Like 252, a fixed literal of the form "edit_event_editEventKey" plus digits, unrelated to
     * the counter.
     */
    @NotNull
    public static final String editEventKey772 = "edit_event_editEventKey772";

    @NotNull
    public final String getEditEventKey772() {
        return editEventKey772;
    }

    /**
     * "edit_event_editEventKey782", a literal unrelated to the numbered sequence.
     */
    @NotNull
    public static final String editEventKey782 = "edit_event_editEventKey782";

    @NotNull
    public final String getEditEventKey782() {
        return editEventKey782;
    }

    /**
     * The four enhance strings, Cancel, Failed, Start and Success, are all distinct.
     */
    @NotNull
    public static final String enhanceCancel = "edit_event_enhanceCancel";

    @NotNull
    public final String getEnhanceCancel() {
        return enhanceCancel;
    }

    @NotNull
    public static final String enhanceFailed = "edit_event_enhanceFailed";

    @NotNull
    public final String getEnhanceFailed() {
        return enhanceFailed;
    }

    @NotNull
    public static final String enhanceStart = "edit_event_enhanceStart";

    @NotNull
    public final String getEnhanceStart() {
        return enhanceStart;
    }

    @NotNull
    public static final String enhanceSuccess = "edit_event_enhanceSuccess";

    @NotNull
    public final String getEnhanceSuccess() {
        return enhanceSuccess;
    }

    @NotNull
    public static final String enterPanelEventKey = "edit_event_enterPanelEventKey";

    @NotNull
    public final String getEnterPanelEventKey() {
        return enterPanelEventKey;
    }

    @NotNull
    public static final String enterTool = "edit_event_enterTool";

    @NotNull
    public final String getEnterTool() {
        return enterTool;
    }

    /**
     * The six erase strings are all distinct, none equal to the generic process strings.
     */
    @NotNull
    public static final String eraseCancel = "edit_event_eraseCancel";

    @NotNull
    public final String getEraseCancel() {
        return eraseCancel;
    }

    @NotNull
    public static final String eraseClicked = "edit_event_eraseClicked";

    @NotNull
    public final String getEraseClicked() {
        return eraseClicked;
    }

    @NotNull
    public static final String eraseEntered = "edit_event_eraseEntered";

    @NotNull
    public final String getEraseEntered() {
        return eraseEntered;
    }

    @NotNull
    public static final String eraseFailed = "edit_event_eraseFailed";

    @NotNull
    public final String getEraseFailed() {
        return eraseFailed;
    }

    @NotNull
    public static final String eraseStart = "edit_event_eraseStart";

    @NotNull
    public final String getEraseStart() {
        return eraseStart;
    }

    @NotNull
    public static final String eraseSuccess = "edit_event_eraseSuccess";

    @NotNull
    public final String getEraseSuccess() {
        return eraseSuccess;
    }

    /**
     * failureEventKey, finishEventKey and successEventKey are three separate strings.
     */
    @NotNull
    public static final String failureEventKey = "edit_event_failureEventKey";

    @NotNull
    public final String getFailureEventKey() {
        return failureEventKey;
    }

    @NotNull
    public static final String finishEventKey = "edit_event_finishEventKey";

    @NotNull
    public final String getFinishEventKey() {
        return finishEventKey;
    }

    /**
     * The four generate strings are distinct from each other and from the enhance, erase, matte
     * and process sets.
     */
    @NotNull
    public static final String generateCancel = "edit_event_generateCancel";

    @NotNull
    public final String getGenerateCancel() {
        return generateCancel;
    }

    @NotNull
    public static final String generateFailed = "edit_event_generateFailed";

    @NotNull
    public final String getGenerateFailed() {
        return generateFailed;
    }

    @NotNull
    public static final String generateStart = "edit_event_generateStart";

    @NotNull
    public final String getGenerateStart() {
        return generateStart;
    }

    @NotNull
    public static final String generateSuccess = "edit_event_generateSuccess";

    @NotNull
    public final String getGenerateSuccess() {
        return generateSuccess;
    }

    /**
     * "edit_event_handwriteHint" and the other handwrite keys do not equal
     * REQUEST_HAND_WRITING_RECOG or its cancel string.
     */
    @NotNull
    public static final String handwriteHint = "edit_event_handwriteHint";

    @NotNull
    public final String getHandwriteHint() {
        return handwriteHint;
    }

    @NotNull
    public static final String handwriteResult = "edit_event_handwriteResult";

    @NotNull
    public final String getHandwriteResult() {
        return handwriteResult;
    }

    @NotNull
    public static final String handwriteToolDeselected = "edit_event_handwriteToolDeselected";

    @NotNull
    public final String getHandwriteToolDeselected() {
        return handwriteToolDeselected;
    }

    @NotNull
    public static final String handwriteToolSelected = "edit_event_handwriteToolSelected";

    @NotNull
    public final String getHandwriteToolSelected() {
        return handwriteToolSelected;
    }

    /**
     * The history keys do not equal any undo or redo string.
     */
    @NotNull
    public static final String historyChanged = "edit_event_historyChanged";

    @NotNull
    public final String getHistoryChanged() {
        return historyChanged;
    }

    @NotNull
    public static final String historyCheckout = "edit_event_historyCheckout";

    @NotNull
    public final String getHistoryCheckout() {
        return historyCheckout;
    }

    @NotNull
    public static final String historyRecord = "edit_event_historyRecord";

    @NotNull
    public final String getHistoryRecord() {
        return historyRecord;
    }

    @NotNull
    public static final String historyUndone = "edit_event_historyUndone";

    @NotNull
    public final String getHistoryUndone() {
        return historyUndone;
    }

    /**
     * humanResult, humanToolDeselected and humanToolSelected are three distinct strings.
     */
    @NotNull
    public static final String humanResult = "edit_event_humanResult";

    @NotNull
    public final String getHumanResult() {
        return humanResult;
    }

    @NotNull
    public static final String humanToolDeselected = "edit_event_humanToolDeselected";

    @NotNull
    public final String getHumanToolDeselected() {
        return humanToolDeselected;
    }

    @NotNull
    public static final String humanToolSelected = "edit_event_humanToolSelected";

    @NotNull
    public final String getHumanToolSelected() {
        return humanToolSelected;
    }

    @NotNull
    public static final String imageChanged = "edit_event_imageChanged";

    @NotNull
    public final String getImageChanged() {
        return imageChanged;
    }

    @NotNull
    public static final String imageMerged = "edit_event_imageMerged";

    @NotNull
    public final String getImageMerged() {
        return imageMerged;
    }

    @NotNull
    public static final String imagePathChanged = "edit_event_imagePathChanged";

    @NotNull
    public final String getImagePathChanged() {
        return imagePathChanged;
    }

    @NotNull
    public static final String imageRequest = "edit_event_imageRequest";

    @NotNull
    public final String getImageRequest() {
        return imageRequest;
    }

    @NotNull
    public static final String lightningModelPathUpdated = "edit_event_lightningModelPathUpdated";

    @NotNull
    public final String getLightningModelPathUpdated() {
        return lightningModelPathUpdated;
    }

    @NotNull
    public static final String loadingFinished = "edit_event_loadingFinished";

    @NotNull
    public final String getLoadingFinished() {
        return loadingFinished;
    }

    @NotNull
    public static final String manualToolSelected = "edit_event_manualToolSelected";

    @NotNull
    public final String getManualToolSelected() {
        return manualToolSelected;
    }

    /**
     * "edit_event_matteCancel" is not equal to NOTIFY_MATTING_CANCEL's
     * "edit_event_NOTIFY_MATTING_CANCEL".
     */
    @NotNull
    public static final String matteCancel = "edit_event_matteCancel";

    @NotNull
    public final String getMatteCancel() {
        return matteCancel;
    }

    @NotNull
    public static final String matteFailed = "edit_event_matteFailed";

    @NotNull
    public final String getMatteFailed() {
        return matteFailed;
    }

    @NotNull
    public static final String matteStart = "edit_event_matteStart";

    @NotNull
    public final String getMatteStart() {
        return matteStart;
    }

    @NotNull
    public static final String matteSuccess = "edit_event_matteSuccess";

    @NotNull
    public final String getMatteSuccess() {
        return matteSuccess;
    }

    @NotNull
    public static final String mosaicSelectKey = "edit_event_mosaicSelectKey";

    @NotNull
    public final String getMosaicSelectKey() {
        return mosaicSelectKey;
    }

    @NotNull
    public static final String networkError = "edit_event_networkError";

    @NotNull
    public final String getNetworkError() {
        return networkError;
    }

    @NotNull
    public static final String noText = "edit_event_noText";

    @NotNull
    public final String getNoText() {
        return noText;
    }

    @NotNull
    public static final String noWatermark = "edit_event_noWatermark";

    @NotNull
    public final String getNoWatermark() {
        return noWatermark;
    }

    @NotNull
    public static final String nodeChangedEventKey = "edit_event_nodeChangedEventKey";

    @NotNull
    public final String getNodeChangedEventKey() {
        return nodeChangedEventKey;
    }

    @NotNull
    public static final String operationReverted = "edit_event_operationReverted";

    @NotNull
    public final String getOperationReverted() {
        return operationReverted;
    }

    @NotNull
    public static final String paintStroke = "edit_event_paintStroke";

    @NotNull
    public final String getPaintStroke() {
        return paintStroke;
    }

    /**
     * The panel field strings differ from getPanelEventKey()'s "edit_event_panel", which has no
     * field.
     */
    @NotNull
    public static final String panelClose = "edit_event_panelClose";

    @NotNull
    public final String getPanelClose() {
        return panelClose;
    }

    @NotNull
    public static final String panelNotify = "edit_event_panelNotify";

    @NotNull
    public final String getPanelNotify() {
        return panelNotify;
    }

    @NotNull
    public static final String panelOpenKey = "edit_event_panelOpenKey";

    @NotNull
    public final String getPanelOpenKey() {
        return panelOpenKey;
    }

    @NotNull
    public static final String panelOpened = "edit_event_panelOpened";

    @NotNull
    public final String getPanelOpened() {
        return panelOpened;
    }

    @NotNull
    public static final String panelSelect = "edit_event_panelSelect";

    @NotNull
    public final String getPanelSelect() {
        return panelSelect;
    }

    @NotNull
    public static final String personAnalyzed = "edit_event_personAnalyzed";

    @NotNull
    public final String getPersonAnalyzed() {
        return personAnalyzed;
    }

    @NotNull
    public static final String personAnalyzing = "edit_event_personAnalyzing";

    @NotNull
    public final String getPersonAnalyzing() {
        return personAnalyzing;
    }

    /**
     * The four process strings are distinct.
     */
    @NotNull
    public static final String processCancel = "edit_event_processCancel";

    @NotNull
    public final String getProcessCancel() {
        return processCancel;
    }

    @NotNull
    public static final String processFailed = "edit_event_processFailed";

    @NotNull
    public final String getProcessFailed() {
        return processFailed;
    }

    @NotNull
    public static final String processStart = "edit_event_processStart";

    @NotNull
    public final String getProcessStart() {
        return processStart;
    }

    @NotNull
    public static final String processSuccess = "edit_event_processSuccess";

    @NotNull
    public final String getProcessSuccess() {
        return processSuccess;
    }

    @NotNull
    public static final String processingChanged = "edit_event_processingChanged";

    @NotNull
    public final String getProcessingChanged() {
        return processingChanged;
    }

    @NotNull
    public static final String progressChangeEventKey = "edit_event_progressChangeEventKey";

    @NotNull
    public final String getProgressChangeEventKey() {
        return progressChangeEventKey;
    }

    @NotNull
    public static final String promptEventKey = "edit_event_promptEventKey";

    @NotNull
    public final String getPromptEventKey() {
        return promptEventKey;
    }

    /**
     * Holds "edit_event_redo", the same string as redoEventKey.
     */
    @NotNull
    public static final String redoAction = "edit_event_redo";

    @NotNull
    public final String getRedoAction() {
        return redoAction;
    }

    /**
     * Same string as redoDisabled, "edit_event_redo_disabled".
     */
    @NotNull
    public static final String redoDisableEventKey = "edit_event_redo_disabled";

    @NotNull
    public final String getRedoDisableEventKey() {
        return redoDisableEventKey;
    }

    /**
     * Alias of redoDisableEventKey.
     */
    @NotNull
    public static final String redoDisabled = "edit_event_redo_disabled";

    @NotNull
    public final String getRedoDisabled() {
        return redoDisabled;
    }

    /**
     * Same string as redoEnabled, "edit_event_redo_enabled".
     */
    @NotNull
    public static final String redoEnableEventKey = "edit_event_redo_enabled";

    @NotNull
    public final String getRedoEnableEventKey() {
        return redoEnableEventKey;
    }

    /**
     * Alias of redoEnableEventKey.
     */
    @NotNull
    public static final String redoEnabled = "edit_event_redo_enabled";

    @NotNull
    public final String getRedoEnabled() {
        return redoEnabled;
    }

    /**
     * Alias of redoAction; getRedoEventKey and getRedoAction return equal strings.
     */
    @NotNull
    public static final String redoEventKey = "edit_event_redo";

    @NotNull
    public final String getRedoEventKey() {
        return redoEventKey;
    }

    /**
     * "edit_event_redraw_request", the string that getRedrawKey() also returns.
     */
    @NotNull
    public static final String redrawRequest = "edit_event_redraw_request";

    @NotNull
    public final String getRedrawRequest() {
        return redrawRequest;
    }

    /**
     * Uses the name pattern, "edit_event_redrawResult", so it does not equal redrawRequest's
     * underscored form or NOTIFY_REDRAW_RESULT.
     */
    @NotNull
    public static final String redrawResult = "edit_event_redrawResult";

    @NotNull
    public final String getRedrawResult() {
        return redrawResult;
    }

    @NotNull
    public static final String redrawStart = "edit_event_redrawStart";

    @NotNull
    public final String getRedrawStart() {
        return redrawStart;
    }

    @NotNull
    public static final String redrawStop = "edit_event_redrawStop";

    @NotNull
    public final String getRedrawStop() {
        return redrawStop;
    }

    @NotNull
    public static final String refreshEventKey = "edit_event_refreshEventKey";

    @NotNull
    public final String getRefreshEventKey() {
        return refreshEventKey;
    }

    @NotNull
    public static final String removeConfirm = "edit_event_removeConfirm";

    @NotNull
    public final String getRemoveConfirm() {
        return removeConfirm;
    }

    @NotNull
    public static final String removeEntryShown = "edit_event_removeEntryShown";

    @NotNull
    public final String getRemoveEntryShown() {
        return removeEntryShown;
    }

    /**
     * Holds "edit_event_segment_failed", shared with segmentFailure.
     */
    @NotNull
    public static final String segmentFailed = "edit_event_segment_failed";

    @NotNull
    public final String getSegmentFailed() {
        return segmentFailed;
    }

    /**
     * Alias of segmentFailed.
     */
    @NotNull
    public static final String segmentFailure = "edit_event_segment_failed";

    @NotNull
    public final String getSegmentFailure() {
        return segmentFailure;
    }

    /**
     * segmentRequest, segmentResult and segmentSuccess each carry their own string; only the
     * failure names share one.
     */
    @NotNull
    public static final String segmentRequest = "edit_event_segmentRequest";

    @NotNull
    public final String getSegmentRequest() {
        return segmentRequest;
    }

    @NotNull
    public static final String segmentResult = "edit_event_segmentResult";

    @NotNull
    public final String getSegmentResult() {
        return segmentResult;
    }

    @NotNull
    public static final String segmentSuccess = "edit_event_segmentSuccess";

    @NotNull
    public final String getSegmentSuccess() {
        return segmentSuccess;
    }

    @NotNull
    public static final String selectText = "edit_event_selectText";

    @NotNull
    public final String getSelectText() {
        return selectText;
    }

    @NotNull
    public static final String selectTool = "edit_event_selectTool";

    @NotNull
    public final String getSelectTool() {
        return selectTool;
    }

    @NotNull
    public static final String serverError = "edit_event_serverError";

    @NotNull
    public final String getServerError() {
        return serverError;
    }

    @NotNull
    public static final String showToast = "edit_event_showToast";

    @NotNull
    public final String getShowToast() {
        return showToast;
    }

    @NotNull
    public static final String sourceImageReady = "edit_event_sourceImageReady";

    @NotNull
    public final String getSourceImageReady() {
        return sourceImageReady;
    }

    /**
     * "edit_event_successEventKey" is not equal to any of the feature-specific Success strings.
     */
    @NotNull
    public static final String successEventKey = "edit_event_successEventKey";

    @NotNull
    public final String getSuccessEventKey() {
        return successEventKey;
    }

    @NotNull
    public static final String switchAction = "edit_event_switchAction";

    @NotNull
    public final String getSwitchAction() {
        return switchAction;
    }

    @NotNull
    public static final String textChanged = "edit_event_textChanged";

    @NotNull
    public final String getTextChanged() {
        return textChanged;
    }

    @NotNull
    public static final String textRemoved = "edit_event_textRemoved";

    @NotNull
    public final String getTextRemoved() {
        return textRemoved;
    }

    @NotNull
    public static final String textSelected = "edit_event_textSelected";

    @NotNull
    public final String getTextSelected() {
        return textSelected;
    }

    /**
     * "edit_event_textUnselected" is not equal to unselectText's "edit_event_unselectText".
     */
    @NotNull
    public static final String textUnselected = "edit_event_textUnselected";

    @NotNull
    public final String getTextUnselected() {
        return textUnselected;
    }

    @NotNull
    public static final String toolChanged = "edit_event_toolChanged";

    @NotNull
    public final String getToolChanged() {
        return toolChanged;
    }

    @NotNull
    public static final String toolState = "edit_event_toolState";

    @NotNull
    public final String getToolState() {
        return toolState;
    }

    @NotNull
    public static final String touchEnded = "edit_event_touchEnded";

    @NotNull
    public final String getTouchEnded() {
        return touchEnded;
    }

    /**
     * Holds "edit_event_undo", the same string as undoEventKey.
     */
    @NotNull
    public static final String undoAction = "edit_event_undo";

    @NotNull
    public final String getUndoAction() {
        return undoAction;
    }

    /**
     * Same string as undoDisabled, "edit_event_undo_disabled".
     */
    @NotNull
    public static final String undoDisableEventKey = "edit_event_undo_disabled";

    @NotNull
    public final String getUndoDisableEventKey() {
        return undoDisableEventKey;
    }

    @NotNull
    public static final String undoDisabled = "edit_event_undo_disabled";

    @NotNull
    public final String getUndoDisabled() {
        return undoDisabled;
    }

    /**
     * Same string as undoEnabled, "edit_event_undo_enabled".
     */
    @NotNull
    public static final String undoEnableEventKey = "edit_event_undo_enabled";

    @NotNull
    public final String getUndoEnableEventKey() {
        return undoEnableEventKey;
    }

    @NotNull
    public static final String undoEnabled = "edit_event_undo_enabled";

    @NotNull
    public final String getUndoEnabled() {
        return undoEnabled;
    }

    /**
     * Alias of undoAction.
     */
    @NotNull
    public static final String undoEventKey = "edit_event_undo";

    @NotNull
    public final String getUndoEventKey() {
        return undoEventKey;
    }

    @NotNull
    public static final String unselectText = "edit_event_unselectText";

    @NotNull
    public final String getUnselectText() {
        return unselectText;
    }

    @NotNull
    public static final String updateImage = "edit_event_updateImage";

    @NotNull
    public final String getUpdateImage() {
        return updateImage;
    }

    @NotNull
    public static final String updateTextContent = "edit_event_updateTextContent";

    @NotNull
    public final String getUpdateTextContent() {
        return updateTextContent;
    }

    @NotNull
    public static final String videoSubjectDetecting = "edit_event_videoSubjectDetecting";

    @NotNull
    public final String getVideoSubjectDetecting() {
        return videoSubjectDetecting;
    }

    /**
     * wandDeselected and wandSelected are separate strings.
     */
    @NotNull
    public static final String wandDeselected = "edit_event_wandDeselected";

    @NotNull
    public final String getWandDeselected() {
        return wandDeselected;
    }

    @NotNull
    public static final String wandSelected = "edit_event_wandSelected";

    @NotNull
    public final String getWandSelected() {
        return wandSelected;
    }

    /**
     * Lower-case watermark keys, none equal to the NOTIFY_WATER_MASK or REQUEST_WATER_MASK
     * strings.
     */
    @NotNull
    public static final String watermarkDetect = "edit_event_watermarkDetect";

    @NotNull
    public final String getWatermarkDetect() {
        return watermarkDetect;
    }

    @NotNull
    public static final String watermarkFailed = "edit_event_watermarkFailed";

    @NotNull
    public final String getWatermarkFailed() {
        return watermarkFailed;
    }

    @NotNull
    public static final String watermarkResult = "edit_event_watermarkResult";

    @NotNull
    public final String getWatermarkResult() {
        return watermarkResult;
    }

    @NotNull
    public static final String watermarkToolDeselected = "edit_event_watermarkToolDeselected";

    @NotNull
    public final String getWatermarkToolDeselected() {
        return watermarkToolDeselected;
    }

    @NotNull
    public static final String watermarkToolSelected = "edit_event_watermarkToolSelected";

    @NotNull
    public final String getWatermarkToolSelected() {
        return watermarkToolSelected;
    }

    /**
     * Static, called on the class; returns a literal that no field holds.
     */
    @NotNull
    public static String currentEditImageChanged() {
        return "edit_event_currentEditImageChanged";
    }

    /**
     * Static form of the "edit_event_compare_end" alias; equal to compareEnd.
     */
    @NotNull
    public static String getCompareEndKey() {
        return "edit_event_compare_end";
    }

    /**
     * Static form of "edit_event_compare_start"; equal to compareStart.
     */
    @NotNull
    public static String getCompareStartKey() {
        return "edit_event_compare_start";
    }

    /**
     * Static accessor for editEventKey622, called on the class rather than through INSTANCE.
     */
    @NotNull
    public static String getEditEventKey622() {
        return editEventKey622;
    }

    /**
     * Returns "edit_event_effect", a string that no field holds.
     */
    @NotNull
    public static String getEffectEventKey() {
        return "edit_event_effect";
    }

    /**
     * Returns "edit_event_panel", which is distinct from the panel field strings.
     */
    @NotNull
    public static String getPanelEventKey() {
        return "edit_event_panel";
    }

    /**
     * Returns the same string as redrawRequest.
     */
    @NotNull
    public static String getRedrawKey() {
        return "edit_event_redraw_request";
    }
}
