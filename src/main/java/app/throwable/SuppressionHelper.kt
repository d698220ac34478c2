package app.throwable

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.random.Random

/**
 * 为异常添加或获取 suppressed 异常.
 */
open class SuppressionHelper {

    /**
     * 处理异常的 suppressed 异常集合.
     *
     * @param cause 目标异常（被添加 suppressed 的异常）
     * @param exception 要添加到 suppressed 集合中的异常
     * @throws NullPointerException 如果 cause 或 exception 为 null
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the runtime's Throwable has no public addSuppressed(Throwable); a
        // failure inside the call surfaces as InvocationTargetException.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    /**
     * 获取异常的 suppressed 异常集合.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun getSuppressed(exception: Throwable): List<Throwable> {
        // An absent getSuppressed method or a null array both yield an empty list rather than
        // null.
        val result = ThrowableMethods.getSuppressedMethod?.invoke(exception) as Array<Throwable>?
        return result?.asList() ?: emptyList()
    }

    /**
     * 不提供随机数生成器，调用时总是抛出 NullPointerException.
     */
    open fun getRandom(): Random {
        // Always throws NullPointerException; callers must override this to get a working
        // generator.
        return (null as Random?)!!
    }

    private object ThrowableMethods {
        /** 添加 suppressed 异常的反射方法 */
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find {
            // Requires exactly one Throwable parameter so an overload with another signature is
            // never picked.
            it.name == "addSuppressed" &&
                    it.parameterTypes.size == 1 &&
                    it.parameterTypes[0] == Throwable::class.java
        }

        /** 获取 suppressed 异常的反射方法 */
        val getSuppressedMethod: Method? = Throwable::class.java.methods.find {
            it.name == "getSuppressed"
        }
    }
}
