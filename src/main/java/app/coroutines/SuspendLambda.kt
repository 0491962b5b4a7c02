package app.coroutines

abstract class SuspendLambda(
    override val arity: Int,
    c: kotlin.coroutines.Continuation<Any?>?
) : AbstractContinuation(c), kotlin.jvm.internal.FunctionBase<Any?> {

    /**
     * Without a completion, uses Reflection.renderLambdaToString instead of the inherited rendering.
     */
    override fun toString(): String =
        if (completion == null) kotlin.jvm.internal.Reflection.renderLambdaToString(this)
        else super.toString()
}
