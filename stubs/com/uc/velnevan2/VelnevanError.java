// Stand-in for the maker's video transport proxy (not taken from any registry): a result code (0 = ok) and message.
package com.uc.velnevan2;

public class VelnevanError {
    private final int code;
    private final String message;

    public VelnevanError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
