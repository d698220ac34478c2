package aiupload

/** The suffix of a file path: the text after the last dot of its last segment, empty when it has none. */
val String.suffix: String
    get() = substringAfterLast('/').substringAfterLast('.', "")
