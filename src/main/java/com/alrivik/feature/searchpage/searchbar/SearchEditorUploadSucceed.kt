/*
 * Upload-success hook that only calls the editor's handleImageSug.
 */
package com.alrivik.feature.searchpage.searchbar

fun onUploadSucceed(editor: SearchEditor) {
    editor.handleImageSug()
}
