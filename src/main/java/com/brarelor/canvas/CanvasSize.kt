/*
 * Mutable width and height pair, compared by both fields.
 */
package com.brarelor.canvas

data class CanvasSize(var width : Int, var height : Int){

}
