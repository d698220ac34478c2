package com.brarelor.canvas.brush

/**
 * Brush parameters handed to the native canvas as JSON (Gson, field names as written here): the
 * resolution the sizes are based on, the brush size as a fraction, and the stroke circle's radius
 * and line width in pixels.
 */
class BrushConfig {
    var base_resolution: Int = 0
    var brush_size: Float = 0f
    var stroke_circle_radius: Float = 0f
    var stroke_circle_width: Float = 0f
}
