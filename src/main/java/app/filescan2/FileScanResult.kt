/*
 * Collects scan output into two lists in the order added. The add method the caller picks decides
 * the list, not FileNode.isDirectory. getFiles and getFolders return the live backing lists, so
 * later adds show through them.
 */
package app.filescan2

class FileScanResult {
    fun addFile(file: FileNode) {
        fileList.add(file)
    }

    fun addFiles(files: List<FileNode>) {
        fileList.addAll(files)
    }

    fun addFolder(folder: FileNode) {
        folderList.add(folder)
    }

    fun addFolders(folders: List<FileNode>) {
        folderList.addAll(folders)
    }

    fun getFiles(): List<FileNode> {
        return fileList
    }

    fun getFolders(): List<FileNode> {
        return folderList
    }

    private val fileList: MutableList<FileNode> = ArrayList()
    private val folderList: MutableList<FileNode> = ArrayList()
}
