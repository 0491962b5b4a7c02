package app.coroutine

import kotlin.coroutines.Continuation
import app.coroutines.AbstractContinuation

/*
    Runs a suspending lambda with a receiver as a coroutine.
    The first resume invokes the lambda with the receiver, the second one hands back its result.
    Any further resume fails because the coroutine is already complete.
*/
class CreatedCoroutine<R, T>(
        completion: Continuation<Any?>,
        val block: suspend R.() -> T,
        val receiver: R
) : AbstractContinuation(completion) {
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
        0 -> {
            // The label advances before the block runs, so a later resume takes the next branch
            // instead of invoking the block again.
            label = 1
            // A failure result throws here and the block is never invoked.
            result.getOrThrow()
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
        }
        1 -> {
            label = 2
            result.getOrThrow()
        }
        else -> throw IllegalStateException("This coroutine had already completed")
    }
}
