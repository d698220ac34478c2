package com.uc.minigame.activity;

/**
 * Mini Game Activity
 */
public class MiniGameActivity3 extends BaseMiniGameActivity {
}
