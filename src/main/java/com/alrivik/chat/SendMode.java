package com.alrivik.chat;

/**
 * How the chat page sends the opening query: "push" starts a new turn, "insert" puts a turn from
 * history back into the page.
 */
public class SendMode {
    private String mode = "push";

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
