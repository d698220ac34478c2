package app.peldetor;

/**
 * The result receiver of the "session_finished" model run started after a user-operation batch:
 * the model name, the batch's start type and how many operations it held, which the smart result
 * report sends as m_n, i_i and uo_s.
 */
class SessionSmartResult implements SmartResult {
  final String modelName;
  final int flag;
  final int uoSize;

  SessionSmartResult(String modelName, int flag, int uoSize) {
    this.modelName = modelName;
    this.flag = flag;
    this.uoSize = uoSize;
  }
}
