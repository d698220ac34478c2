/*
 * Decides from the stored launch intent whether startup work runs at once or waits on a stage
 * emitter, which chainFor picks from the follow-up or boot group. onIntentReceived stores an
 * intent and starts INTENT_PARSED, and startStage starts any other stage. startStage refuses
 * follow-up stages while isIntentApplicable is false. Every gate re-reads the volatile
 * currentIntent, so the order of onIntentReceived and runAtStage calls changes where runners go.
 */
package app.startup2

import com.alrivik.feature.crashrecovery.CrashRecoveryManager
import app.ulog.UlogManager
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.RuntimeSettings
import com.alrivik.startup.opt.IntentMethod
import com.alrivik.startup.opt.StartupCharacter
import com.alrivik.startup.opt.StartupStage
import com.alrivik.startup.opt.StartupType
import java.util.Objects

/**
 * Runs startup work at startup stages. The follow-up chain owns `INTENT_PARSED`, `READY` and
 * `FREEDOM`; the boot chain owns `LICENSE_ACCEPTED`.
 */
object StartupTheater {

    /** The same object under the name Java callers use. */
    @JvmField
    val instance: StartupTheater = this

    /**
     * These lists fix which emitter serves each stage. chainFor must send every stage to the group
     * holding its emitter, or getEmitter returns null and runAtStage silently drops the post.
     */
    private val followUpChain = StartupStageGroup("follow_up").apply {
        addEmitter(StartupStageEmitter(StartupStage.INTENT_PARSED))
        addEmitter(StartupStageEmitter(StartupStage.READY))
        addEmitter(StartupStageEmitter(StartupStage.FREEDOM))
    }
    private val bootChain = StartupStageGroup("boot").apply {
        addEmitter(StartupStageEmitter(StartupStage.LICENSE_ACCEPTED))
    }

    @Volatile
    private var currentIntent: FollowUpIntent? = null

    val isWebStartup: Boolean
        get() = isIntentApplicable && currentIntent?.type == StartupType.WEB

    /**
     * Whether the current launch intent decides how startup proceeds.
     */
    val isIntentApplicable: Boolean
        get() {
            var result = true
            // When a page is being restored and sHasExitWithoutKillProcess is false, only three
            // intents apply: LA_HUO with a type other than NONE, BU_WANG, or ANY. With no intent
            // the method is null and matches none of these, so the result is false. Otherwise any
            // stored intent applies.
            if (CrashRecoveryManager.getInstance().isRestorePage() && !RuntimeSettings.sHasExitWithoutKillProcess) {
                if (currentIntent?.method == IntentMethod.LA_HUO
                    && currentIntent?.type != StartupType.NONE
                ) {
                    Objects.toString(currentIntent)
                    return true
                } else if (currentIntent?.method != IntentMethod.BU_WANG) {
                    result = currentIntent?.method == IntentMethod.ANY
                }
            } else {
                result = currentIntent != null
            }
            Objects.toString(currentIntent)
            return result
        }

    fun onIntentReceived(intent: FollowUpIntent) {
        UlogManager.runWhenReady(AccessibleManager(intent))

        // isIntentApplicable is read before the store, so once an intent applies, later intents
        // replace it only if their method is ANY. The second check then sees the newly stored
        // intent.
        if (!isIntentApplicable || intent.method == IntentMethod.ANY) {
            currentIntent = intent
        }
        if (isIntentApplicable) {
            startStage(StartupStage.INTENT_PARSED)
        }
    }

    /**
     * Runs the runner right away when the intent applies and matches its character or has no
     * startup type; otherwise queues it on the emitter of the given stage.
     */
    @JvmOverloads
    fun runAtStage(
        runner: Runnable,
        stage: StartupStage = StartupStage.FREEDOM,
        character: StartupCharacter = StartupCharacter.UNKNOWN,
        dispatcher: Int = 5,
        delay: Long = 0L,
        interval: Long = 0L,
    ) {
        val intent = currentIntent
        // With no intent, null != UNKNOWN is true but character == null is false, so there is no
        // match. An UNKNOWN character on the intent never matches either.
        val isCorrespondingCharacter = intent?.character != StartupCharacter.UNKNOWN &&
            character == intent?.character
        val isCommandNone = intent?.type == StartupType.NONE
        if (isIntentApplicable && (isCorrespondingCharacter || isCommandNone)) {
            runner.run()
        } else {
            chainFor(stage).getEmitter(stage)?.post(runner, dispatcher, delay, interval)
        }
    }

    fun hasStartUpIntent(): Boolean {
        return isIntentApplicable && currentIntent != null && currentIntent?.type != StartupType.NONE
    }

    private fun chainFor(stage: StartupStage): StartupStageGroup {
        return when (stage) {
            StartupStage.LICENSE_ACCEPTED -> bootChain
            StartupStage.INTENT_PARSED,
            StartupStage.READY,
            StartupStage.FREEDOM,
            -> followUpChain
        }
    }

    fun startStage(stage: StartupStage) {
        val chain = chainFor(stage)
        // follow-up stages only start while the intent applies
        if (followUpChain == chain && !isIntentApplicable) {
            return
        }
        chainFor(stage).getEmitter(stage)?.start()
    }

    /**
     * Returns false once FREEDOM has started. Otherwise it returns true when no intent applies or
     * when the applying intent is a WEB startup.
     */
    fun canStartFreedom(): Boolean {
        val emitter = followUpChain.getEmitter(StartupStage.FREEDOM)
        if (emitter?.isStarted == true) {
            return false
        }
        return !(isIntentApplicable && !isWebStartup)
    }

    fun reportFreedomStat() {
        val stage: StartupStage = StartupStage.FREEDOM
        val freedomStageEmitter = chainFor(stage).getEmitter(stage) ?: return
        val freedomProperties = HashMap<String, String>()
        freedomProperties["ev_ct"] = "startup_opt"
        freedomProperties["is_freedom"] = if (freedomStageEmitter.isStarted) "1" else "0"
        // If FREEDOM never started, startTime is still 0, so cost is the raw first-draw timestamp
        // rather than a duration.
        freedomProperties["cost"] = (RuntimeSettings.sFirstDrawTimeMillis - freedomStageEmitter.startTime).toString()
        StatAgent.t(null, 19999, "startup_opt_is_freedom", "", null, null, freedomProperties)
    }
}
