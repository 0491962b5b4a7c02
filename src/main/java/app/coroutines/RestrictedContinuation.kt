package app.coroutines

/**
 * Base class for coroutines with restricted suspension, which always use the empty context.
 */
abstract class RestrictedContinuation(
    c: kotlin.coroutines.Continuation<Any?>
) : BaseContinuation(c) {
    /**
     * Construction fails with IllegalArgumentException for any completion context other than
     * EmptyCoroutineContext.
     */
    init {
        require(c.context === kotlin.coroutines.EmptyCoroutineContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
    }

    /**
     * Always the empty context.
     */
    override val context: kotlin.coroutines.CoroutineContext get() = kotlin.coroutines.EmptyCoroutineContext
}
