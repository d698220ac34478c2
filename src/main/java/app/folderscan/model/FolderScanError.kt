/*
 * Holds an error code with its message for a folder scan.
 */
package app.folderscan.model

data class FolderScanError(val errorCode: Int, val errMsg: String)
