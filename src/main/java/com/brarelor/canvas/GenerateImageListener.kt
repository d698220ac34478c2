package com.brarelor.canvas

interface GenerateImageListener {
    /**
     * Receives the path of a generated image.
     */
    fun onUpdatePath(path : String)
}
