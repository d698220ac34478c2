package contentsource

/**
 * Where the questions of a practice session came from. [TextContent] opens the result in a web
 * window; [WebContent] sends it back to the web page that asked for it.
 */
interface ContentSource
