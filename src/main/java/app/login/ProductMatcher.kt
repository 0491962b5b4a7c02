package app.login

import com.zenvidex.tweetdeleter.zenvidex.MainActivity
import d1.b_2
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to the b_2.a_2 interface; the condition is always false
class ProductMatcher(function: () -> Boolean) : b_2.a_2, FunctionAdapter {

    override fun equals(other: Any?) =
        other is b_2.a_2 && other is FunctionAdapter &&
                MainActivity.AlwaysFalseLambda == other.getFunctionDelegate()

    override fun hashCode(): Int = MainActivity.AlwaysFalseLambda.hashCode()

    override fun getFunctionDelegate(): Function<*> = MainActivity.AlwaysFalseLambda

    override fun b(): Boolean = false

}
