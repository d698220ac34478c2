/*
 * Keeps emitters in insertion order and maps each stage to its emitter's list index, which
 * currentPoint supplies.
 */
package app.startup2

import com.alrivik.startup.opt.StartupStage

/**
 * Ordered set of stage emitters, looked up by the stage each one serves.
 */
class StartupStageGroup(private val name: String) {

    private val emitters: MutableList<StartupStageEmitter?> = ArrayList()
    private val indexByStage: MutableMap<StartupStage?, Int?> = HashMap()
    private var currentPoint = 0

    fun addEmitter(emitter: StartupStageEmitter) {
        require(!emitters.contains(emitter)) { "same emitter has been added" }
        emitters.add(emitter)
        // The duplicate check compares emitters, not stages, so a second emitter for the same
        // stage overwrites the index and lookups return the later one.
        indexByStage[emitter.stage] = currentPoint++
    }

    fun getEmitter(stage: StartupStage): StartupStageEmitter? {
        val index = indexByStage[stage] ?: return null
        return emitters[index]
    }

    override fun toString(): String {
        return "name: $name, emitters: $emitters, currentPoint: 0"
    }
}
