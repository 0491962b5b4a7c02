package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Base of the continuations in this package: runs one step per resume and hands each result
 * on up the chain of completions.
 */
abstract class BaseContinuation(
    val completion: Continuation<Any?>?
) : Continuation<Any?>, CallerFrame {

    /**
     * Runs the next step with the given result; returns its value or COROUTINE_SUSPENDED.
     */
    protected abstract fun invokeSuspend(result: Result<Any?>): Any?

    /**
     * Called when a step is done; nothing to release here.
     */
    protected open fun releaseIntercepted() {
    }

    /**
     * The completion, when it is a frame itself.
     */
    override fun getCallerFrame(): CallerFrame? = completion as? CallerFrame

    /**
     * Runs the step, then the steps of the completions, until one suspends or a completion
     * that is not a BaseContinuation gets the result. A failed step is passed on as Result.failure.
     */
    final override fun resumeWith(result: Result<Any?>) {
        var current = this
        var param = result
        while (true) {
            val completion = checkNotNull(current.completion) { "Resuming a continuation without a completion" }
            val outcome: Result<Any?> = try {
                val value = current.invokeSuspend(param)
                if (value === COROUTINE_SUSPENDED) return
                Result.success(value)
            } catch (e: Throwable) {
                Result.failure(e)
            }
            current.releaseIntercepted()
            if (completion is BaseContinuation) {
                current = completion
                param = outcome
            } else {
                completion.resumeWith(outcome)
                return
            }
        }
    }
}
