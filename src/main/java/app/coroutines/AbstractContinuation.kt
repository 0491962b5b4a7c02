/*
 * Continuation base that keeps a completion's context and, on release, hands an intercepted
 * continuation back to that context's interceptor before setting the field to
 * CompletedContinuation.
 */
package app.coroutines

abstract class AbstractContinuation(
    c: kotlin.coroutines.Continuation<Any?>?,
    private val _context: kotlin.coroutines.CoroutineContext?
) : BaseContinuation(c) {

    constructor(c: kotlin.coroutines.Continuation<Any?>?) : this(c, c?.context)

    @Transient
    var intercepted: kotlin.coroutines.Continuation<Any?>? = null


    /**
     * Throws NullPointerException if the context is null, e.g. after passing a null completion to
     * the one-argument constructor.
     */
    override val context: kotlin.coroutines.CoroutineContext get() = _context!!

    override fun releaseIntercepted() {
        val i = intercepted
        if (i != null && i !== this) {
            // hand the intercepted continuation back to the interceptor of the context
            context[kotlin.coroutines.ContinuationInterceptor.Key]!!.releaseInterceptedContinuation(i)
        }
        intercepted = CompletedContinuation
    }
}
