package app.cloudvideo

/**
 * The player code calls a ParentDirInfo a ParentDir.
 */
typealias ParentDir = ParentDirInfo
