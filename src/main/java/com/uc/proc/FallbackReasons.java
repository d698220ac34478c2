/*
 * Turns an integer fallback or launch reason code into readable text for logs, and groups in
 * reasonCodes the Render and GPU bind-timeout, bind-failure, CC-timeout and short-life codes.
 * getReasonText tries a chain of nested switches, and each inner switch is reached only through
 * the default branch of the one before it. Codes of 100 or more are handed to
 * ProcEvent.getEventName after subtracting 100. Any other code with no case becomes "Unknown"
 * followed by the number.
 */
package com.uc.proc;

public abstract class FallbackReasons {
    /**
     * Twelve codes, each with text in getReasonText: the plain and [I] Render variants and the GPU
     * variants of bind timeout, bind failed, CC timeout and short life. For example, 42 gives
     * "Render bind timeout" and 50 gives "[I]Render bind timeout".
     */
    public static final int[] reasonCodes = {42, 50, 43, 13, 51, 16, 12, 52, 15, 14, 53, 17};

    /**
     * Each known code gets a fixed string, and no code is a case in more than one of the nested
     * switches. So nesting depth only decides how many switches are tried first, and a new code
     * can go at any level as long as it is not already a case.
     */
    public static String getReasonText(int code) {
        switch (code) {
            case 1:
                return "build assign";
            case 2:
                return "fallback";
            case 3:
                return "metadata invalid";
            case 4:
                return "core file not exists";
            case 5:
                return "isolate metadata invalid";
            case 6:
                return "speedup";
            case 7:
                return "invalid mode";
            case 10:
                return "retry";
            case 11:
                return "multi open env";
            case 9:
                return "fallback[metadata invalid]";
            case 41:
                return "try again";
            case 99:
                return "exception test";
            case 38:
                return "in sub-proc";
            case 39:
                return "debug";
            case 40:
                return "test force";
            case 44:
                return "debug force";
            case 45:
                return "software rendering";
            case 42:
                return "Render bind timeout";
            case 43:
                return "GPU bind timeout";
            case 49:
                return "webview compositor";
            case 50:
                return "[I]Render bind timeout";
            case 51:
                return "[I]Render bind failed";
            case 52:
                return "[I]Render CC timeout";
            case 53:
                return "[I]Render short life";
            case 54:
                return "svc name not found";
            case 55:
                return "svc not found";
            case 56:
                return "svc class not exists";
            case 57:
                return "svc num invalid";
            case 58:
                return "get svc setting exception";
            case 59:
                return "tinker patch";
            case 0:
                return "app";
            default:
                switch (code) {
                    case 17:
                        return "GPU short life";
                    case 18:
                        return "mali gpu";
                    default:
                        switch (code) {
                            case 12:
                                return "Render CC timeout";
                            case 13:
                                return "Render bind failed";
                            case 14:
                                return "Render short life";
                            case 15:
                                return "GPU CC timeout";
                            case 16:
                                return "GPU bind failed";
                            default:
                                switch (code) {
                                    case 28:
                                        return "map socket failed";
                                    case 23:
                                        return "dex loader deps file not exists";
                                    case 24:
                                        return "isolate key file not exists";
                                    case 25:
                                        return "app lib dir is tmp dir";
                                    case 26:
                                        return "360 sandbox";
                                    case 27:
                                        return "linux >= 3.4.13";
                                    default:
                                        switch (code) {
                                            case 46:
                                                return "fallback(app)";
                                            case 47:
                                                return "isolate disable";
                                            case 48:
                                                return "low end device";
                                            default:
                                                switch (code) {
                                                    case 21:
                                                        return "android < 5.0";
                                                    // 22 shares the default branch, so it yields
                                                    // "Unknown 22", the same as any unlisted code below
                                                    // 100, such as 8, 19 or a negative number.
                                                    case 22:
                                                    default:
                                                        // Codes from 100 up are event numbers offset by 100:
                                                        // 101 becomes event 1, which getEventName maps to
                                                        // "WARM_UP". The byte cast wraps results above 127:
                                                        // code 300 gives 200, which casts to -56, so the
                                                        // text is "UnknownEvent[-56]".
                                                        if (code >= 100) {
                                                            return ProcEvent.getEventName((byte) (code - 100));
                                                        }
                                                        return "Unknown " + Integer.toString(code);
                                                }
                                        }
                                }
                        }
                }
        }
    }
}
