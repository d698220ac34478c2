/*
 * Holds the string identifiers of processing genres as compile-time constants in the companion of
 * an annotation class, so they are referenced as GenreTypes.X; the annotation itself declares no
 * parameters or targets.
 */
package com.alrivik.feature.study.edit.task.net.direct

/**
 * Runtime retention keeps the annotation readable through reflection, not only at compile time.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class GenreTypes {
    companion object {
        /**
         * The name keeps its mixed casing as it stands; renaming it breaks every reference, while
         * the string value is unaffected.
         */
        const val AUTO_SElECT = "auto_select"
        /**
         * The name and value differ here: ORIGIN maps to the string rectification, so matching
         * must use the value, not the name.
         */
        const val ORIGIN = "rectification"
        const val BRIGHTENING = "brightening"
        const val WATERMARK_REMOVER = "watermark_remover"
        const val ENHANCEMENT = "enhance"
        const val BINARY = "binary"
        const val GRAYSCALING = "grayscaling"
        const val DESCREEN = "descreen"
        const val TONER_SAVING = "toner_saving"
        const val CERTIFICATE = "certificate"
        const val PRINTER = "printer"
        const val SCREENSHOT = "screenshot"
        const val GENERAL_REMOVER = "general_remover"
        const val SHADOW_REMOVER = "shadow_remover"
        const val HANDWRITING_REMOVER = "handwriting_remover"
        /**
         * As with ENHANCEMENT and ORIGIN, the value does not mirror the name: REMOVE_ANSWER is
         * answer_remover, so look values up here rather than deriving them.
         */
        const val REMOVE_ANSWER = "answer_remover"
        const val TRANSLATE = "translate"
        const val FACE_REPAIR = "face_repair"
        const val PHOTO_REPAIR = "photo_repair"
        const val ART_VIVID_WARM = "art_vivid_warm"
        const val ART_VIVID_COOL = "art_vivid_cool"
        const val ART_FANTASTIC_FOOD = "art_fantastic_food"
        const val ART_FANTASTIC_HUMAN = "art_fantastic_human"
        const val ART_FANTASTIC_LANDSCAPE = "art_fantastic_landscape"
        const val ART_VIVID_HUMAN = "art_vivid_human"
        const val ART_VIVID_LANDSCAPE = "art_vivid_landscape"
        const val ART_VIVID_FOOD = "art_vivid_food"
        const val ART_POP_SHADOW = "art_pop_shadow"
        const val ART_COLOR_ENHANCE = "art_color_enhance"
        const val PAINTING_COLOR_ENHANCE = "painting_color_enhance"
        const val PAINTING_LINE_ART = "painting_line_art"
        const val PAINTING_SKETCH = "painting_sketch"
        const val PAINTING_CARTOON = "painting_cartoon"
        const val PAINTING_BRIGHTEN = "painting_brighten"
        const val PAINTING_DRAWING_ANTI_GLARE = "painting_drawing_anti_glare"
        const val WORK_SCENE = "work_scene"
    }
}
