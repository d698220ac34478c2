/*
 * Holds a success value or a Failure in one untyped field. A value that is a Failure instance
 * counts as failure, and anything else, null included, counts as success. The companion factories
 * build both kinds, and fromThrowable takes its message from the throwable or from its cause.
 * getSuccessValue, getFailure and getOrThrow read the field back, and equality and hashing use
 * only the wrapped value.
 */
package image.result

class AsResult<out T> @PublishedApi internal constructor(
  @PublishedApi internal val value: Any?
) {
  // --- 状态检查 ---
  val isSuccess: Boolean
    get() = value !is Failure
  val isFailure: Boolean
    get() = value is Failure

  // --- 提取结果 ---

  /**
   * 获取成功结果，失败则返回 null
   */
  fun getSuccessValue(): T? = try {
    // A null success also returns null here, so null cannot tell an empty success from a failure;
    // check isSuccess.
    @Suppress("UNCHECKED_CAST")
    if (value is Failure) null else value as T
  } catch (e: Throwable) {
    null
  }

  /** Same as getSuccessValue (the name the editor panels call). */
  fun getOrNull(): T? = getSuccessValue()

  /** Property form of getSuccessValue (the draft history and the panels read it so). */
  @get:JvmName("successValue")
  val successValue: T?
    get() = getSuccessValue()

  /**
   * 获取失败结果，成功则返回 null
   */
  fun getFailure(): Failure? = try {
    if (isSuccess) null else value as Failure
  } catch (e: Throwable) {
    null
  }

  @PublishedApi
  internal fun getRawValue() = value

  /**
   * 成功时返回值，失败时抛出异常
   */
  fun getOrThrow(): T {
    if (isSuccess) {
      @Suppress("UNCHECKED_CAST")
      return value as T
    } else {
      val failure = value as? Failure
      // Failures from failureWithCode or failureWithMessage carry no cause, so this throws
      // RuntimeException("unknow_error"), not the stored message.
      val throwable = failure?.cause ?: RuntimeException("unknow_error")
      throw throwable
    }
  }
  // --- Companion Object for Factories ---
  companion object ResultFactory {
    // 失败结果的工厂方法
    fun <T : Any?> failureWithCode(code: Int, message: String): AsResult<T> = AsResult<T>(Failure(code, message, null))

    fun <T : Any?> failureWithMessage(message: String): AsResult<T> = AsResult<T>(Failure(message = message))

    fun <T : Any?> success(value: T?): AsResult<T> = AsResult<T>(value)

    fun <T : Any?> failure(message: String): AsResult<T> = failureWithMessage(message)

    fun <T : Any?> failure(code: Int, message: String): AsResult<T> = failureWithCode(code, message)

    fun <T : Any?> failure(t: Throwable): AsResult<T> = fromThrowable(t)

    fun <T : Any?> error(message: String): AsResult<T> = failureWithMessage(message)

    /**
     * Wraps null, which counts as a success, the same as success(null).
     */
    fun <T : Any?> default(): AsResult<T> = AsResult<T>(null)

    /** Runs [block]; its value becomes a success, anything it throws a failure. */
    inline fun <T : Any?> runAsResult(block: () -> T): AsResult<T> =
      try { success(block()) } catch (t: Throwable) { fromThrowable(t) }

    fun <T : Any?> fromThrowable(t: Throwable): AsResult<T> {
      // Example: a throwable without a message whose cause says "timeout" gives Failure(code = -1,
      // message = "timeout", cause = t).
      val message = t.message ?: t.cause?.message ?: "unknow_error"
      return AsResult<T>(Failure(cause = t, message = message))
    }
  }

  // --- Data classes ---
  data class Failure(val code: Int = -1, val message: String, val cause: Throwable? = null) {
    override fun toString(): String {
      return "Failure(code=$code, message='$message', data=$cause)"
    }
  }


  // --- 其他 ---
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AsResult<*>) return false
    // Two failures with equal code, message and cause are equal, because Failure is a data class.
    return value == other.value
  }

  override fun hashCode(): Int {
    return value.hashCode()
  }

  override fun toString(): String {
    return when (value) {
      is Failure -> value.toString()
      else -> "Success($value)"
    }
  }
}
