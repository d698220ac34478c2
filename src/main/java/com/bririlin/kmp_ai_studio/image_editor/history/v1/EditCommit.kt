/*
 * Declares an empty EditCommit class holding a nested three-value Type enum.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v1

class EditCommit(

)



{

    enum class Type {
        RESULT, ACTION, ORIGIN

    }
}
