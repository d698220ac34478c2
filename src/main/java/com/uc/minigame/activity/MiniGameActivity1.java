package com.uc.minigame.activity;

/**
 * Mini Game Activity
 */
public class MiniGameActivity1 extends BaseMiniGameActivity {
}
