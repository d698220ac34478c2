package ai.net

fun String.isHttpUrl(): Boolean {
    if (length > 0) {
        if (length > 6 && substring(0, 7).equals("http://", true)) {
            return true
        } else if (length > 7 && substring(0, 8).equals("https://", true)) {
            return true
        }
    }
    return false
}
