package recording

import app.jssdk.ResultCallback
import recordoption.AudioRecordOption

/**
 * Payload of the recorder messages a page's JS API sends to JalnoTecController (pause, resume,
 * stop): the callback that hears the result. Start also carries the recording option.
 */
open class RecordMessage(val callback: ResultCallback?) {

    class StartMessage(val option: AudioRecordOption?, callback: ResultCallback?) : RecordMessage(callback)
}
