/*
 * Identical to BaseMiniProgramActivity; a distinct subclass adding no fields or overrides.
 */
package com.uc.miniprogram.activity;

public class MiniProgramActivity1 extends BaseMiniProgramActivity {

}
