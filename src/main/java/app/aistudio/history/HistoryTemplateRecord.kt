package app.aistudio.history

/**
 * The template step record under the name the template panel uses; the step it points to is not typed there.
 */
typealias HistoryTemplateRecord = EditorHistoryTemplateRecord<Any?>
