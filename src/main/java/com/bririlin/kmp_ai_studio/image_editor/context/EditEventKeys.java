package com.bririlin.kmp_ai_studio.image_editor.context;

import org.jetbrains.annotations.NotNull;

/**
 * 图片编辑相关事件 key 定义
 */
public final class EditEventKeys {
    /**
     * Counter for generated keys; starts at 1, so the first call yields "edit_event_key_1". Static
     * and unsynchronized, but only advanced during class initialization below.
     */
    private static int keyCounter = 1;

    /**
     * INSTANCE is created before the static block runs, because static initializers run in textual
     * order, so the calls below through it are valid.
     */
    @NotNull
    public static final EditEventKeys INSTANCE = new EditEventKeys();

    /**
     * Private constructor: INSTANCE is the only instance, and the static block calls through it.
     */
    private EditEventKeys() {
    }

    /**
     * Returns the current counter in the key, then increments. Each key's suffix is fixed by how
     * many calls came before it, so inserting or removing a call renumbers every later key.
     */
    private String nextEditEventKey() {
        return "edit_event_key_" + keyCounter++;
    }

    /**
     * Each getter returns a key fixed at class load, for example "edit_event_key_2" here; the
     * value never changes between calls for final fields.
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

    @NotNull
    public final String getEditEventKey26() {
        return editEventKey26;
    }

    @NotNull
    public final String getEditEventKey27() {
        return editEventKey27;
    }

    @NotNull
    public final String getEditEventKey28() {
        return editEventKey28;
    }

    @NotNull
    public final String getEditEventKey29() {
        return editEventKey29;
    }

    @NotNull
    public final String getEditEventKey30() {
        return editEventKey30;
    }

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

    @NotNull
    public final String getEditEventKey50() {
        return editEventKey50;
    }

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

    @NotNull
    public final String getEditEventKey76() {
        return editEventKey76;
    }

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

    @NotNull
    public final String getEditEventKey113() {
        return editEventKey113;
    }

    /**
     * Every field below is assigned exactly once in the static block; they hold their numbered key
     * only after class initialization has finished.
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

    @NotNull
    public static String editEventKey26;

    @NotNull
    public static String editEventKey27;

    @NotNull
    public static String editEventKey28;

    @NotNull
    public static final String editEventKey29;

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

    @NotNull
    public static String editEventKey76;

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

    @NotNull
    public static final String editEventKey108;

    @NotNull
    public static final String editEventKey110;

    @NotNull
    public static final String editEventKey111;

    @NotNull
    public static final String editEventKey112;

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
        // Fields 26, 27, 28, 76 and 77 are non-final, so code in this class could reassign them
        // after this block; the others are fixed once assigned here.
        editEventKey26 = INSTANCE.nextEditEventKey();
        editEventKey27 = INSTANCE.nextEditEventKey();
        editEventKey28 = INSTANCE.nextEditEventKey();
        editEventKey29 = INSTANCE.nextEditEventKey();
        editEventKey30 = INSTANCE.nextEditEventKey();
        // Consumes 31, so editEventKey32 gets suffix 32.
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
        // These two calls consume 51 and 52, keeping editEventKey53 at suffix 53.
        INSTANCE.nextEditEventKey();
        INSTANCE.nextEditEventKey();
        editEventKey53 = INSTANCE.nextEditEventKey();
        editEventKey54 = INSTANCE.nextEditEventKey();
        editEventKey55 = INSTANCE.nextEditEventKey();
        editEventKey56 = INSTANCE.nextEditEventKey();
        editEventKey57 = INSTANCE.nextEditEventKey();
        editEventKey58 = INSTANCE.nextEditEventKey();
        editEventKey59 = INSTANCE.nextEditEventKey();
        // Key 60: the clip request the canvas answers with the clipped image on key 61.
        editEventKey60 = INSTANCE.nextEditEventKey();
        editEventKey61 = INSTANCE.nextEditEventKey();
        editEventKey62 = INSTANCE.nextEditEventKey();
        editEventKey63 = INSTANCE.nextEditEventKey();
        editEventKey64 = INSTANCE.nextEditEventKey();
        editEventKey65 = INSTANCE.nextEditEventKey();
        editEventKey66 = INSTANCE.nextEditEventKey();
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
        // Consumes 109, keeping editEventKey110 at 110; the last key assigned is
        // "edit_event_key_113".
        INSTANCE.nextEditEventKey();
        editEventKey110 = INSTANCE.nextEditEventKey();
        editEventKey111 = INSTANCE.nextEditEventKey();
        editEventKey112 = INSTANCE.nextEditEventKey();
        editEventKey113 = INSTANCE.nextEditEventKey();
    }
}
