package app.coroutines

abstract class AbstractContinuation(
    c: m3.d<Any?>?,
    val context: m3.f_2?
) : BaseContinuation(c) {

    /**
     * The context is taken from the completion c and is null when c is null.
     */
    constructor(c: m3.d<Any?>?) : this(c, c?.c())

    @Transient
    var intercepted_: m3.d<Any?>? = null


    override fun c(): m3.f_2 = context!!

    override fun releaseIntercepted() {
        val i = intercepted_
        if (i != null && i !== this) {
            // hand the intercepted continuation back to the interceptor of the context
            (context!!.d(m3.e_2.a_2.d)!! as m3.e_2).n(i)
        }
        // Marks the release as done, even when nothing was intercepted.
        intercepted_ = CompletedContinuation
    }
}
