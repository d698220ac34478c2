/*
 * Identifies a handler slot by name; EventDispatcher keys its handlers by this name.
 */
package app.bridge4

class Target(val name: String)
