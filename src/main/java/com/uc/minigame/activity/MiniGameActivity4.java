package com.uc.minigame.activity;

/**
 * Mini Game Activity
 */
public class MiniGameActivity4 extends BaseMiniGameActivity {
}
