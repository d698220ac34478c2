package quirk

import app.singleton.ChatQuirk

/**
 * Quirk of agents whose title bar offers a voice (TTS) switch; whether the switch starts on is
 * decided by the stored "agent_tts_enable" setting when the title bar model is built.
 */
object AgentTtsQuirk : ChatQuirk
