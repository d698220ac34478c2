// Stand-in for the maker's translation SDK (not taken from any registry): keeps the translator and HTTP client it is
// given.
package com.uc.translate;

public class TranslateSdk {
    private static volatile Translator translator;
    private static volatile HttpClient httpClient;

    public static void init(Translator t, HttpClient client) {
        translator = t;
        httpClient = client;
    }
}
