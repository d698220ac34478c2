package com.uc.minigame.activity;

/**
 * Mini Game Activity
 */
public class MiniGameActivity2 extends BaseMiniGameActivity {
}
