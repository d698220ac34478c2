package contentsource

/**
 * Content that a web page started: the result goes back to that page as a JS event.
 */
interface WebContent : ContentSource
