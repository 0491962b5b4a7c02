package app.coroutines

abstract class SuspendLambda(
    val arity: Int,
    c: m3.d<Any?>?
) : AbstractContinuation(c), t3.f_2<Any?> {

    override fun d(): Int = arity

    /**
     * Without a completion, uses t3.n_2.a.a instead of the inherited rendering.
     */
    override fun toString(): String =
        if (completion == null) t3.n_2.a.a(this)
        else super.toString()
}
