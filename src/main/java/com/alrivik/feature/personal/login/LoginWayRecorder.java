package com.alrivik.feature.personal.login;

import app.prefs2.SharedPrefs;

/**
 * Keeps the third-party login way the user picked last on the personal login page ("qq", "wb", "wx",
 * "tb", "ap", "dd").
 */
final class LoginWayRecorder {
    private LoginWayRecorder() {
    }

    static void record(String way) {
        SharedPrefs.putString("personal_login_last_way", way);
    }
}
