package app.coroutines

import i4.c0_2
import i4.w_2
import kotlinx.coroutines.k1_2
import kotlinx.coroutines.s_2
import s3.g_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

object CoroutineHelper {

    // Runs the block right away in the current thread under the completion's context
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <R, T> startCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        val actualCompletion = g_2.a(completion)
        val result = try {
            val context = completion.context
            // The returned value is handed back in the finally block, so it is restored even when
            // the block throws.
            val oldValue = c0_2.c(context, null)
            try {
                (block as (R, Continuation<T>) -> Any?).invoke(receiver, actualCompletion)
            } finally {
                c0_2.a(context, oldValue)
            }
        } catch (e: Throwable) {
            actualCompletion.resumeWith(Result.failure(e))
            return
        }
        // A suspended block resumes the completion itself later, so resuming here would complete
        // it twice.
        if (result !== COROUTINE_SUSPENDED) {
            actualCompletion.resumeWith(Result.success(result as T))
        }
    }

    // Runs the block in the current thread; returns its result, or COROUTINE_SUSPENDED
    // when the block suspended or the scope has not completed yet
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T, R> invokeUndispatched(
        scope: w_2<T>,
        receiver: R,
        block: suspend R.() -> T
    ): Any? {
        val result: Any? = try {
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, scope)
        } catch (e: Throwable) {
            // The error is wrapped so it passes through scope.O like any result and is rethrown
            // below.
            s_2(e)
        }
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = scope.O(result)
        if (state === k1_2.b) {
            return COROUTINE_SUSPENDED
        }
        if (state is s_2) {
            throw state.a
        }
        return k1_2.h(state)
    }
}
