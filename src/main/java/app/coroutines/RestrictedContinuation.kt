package app.coroutines

/**
 * Base class for coroutines with restricted suspension, which always use the empty context.
 */
abstract class RestrictedContinuation(
    c: m3.d<Any?>
) : BaseContinuation(c) {
    /**
     * Construction fails with IllegalArgumentException for any completion context other than
     * m3.g_2.d.
     */
    init {
        require(c.c() === m3.g_2.d) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
    }

    /**
     * Always the empty context.
     */
    override fun c(): m3.f_2 = m3.g_2.d
}
