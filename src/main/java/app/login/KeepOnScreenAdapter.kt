/*
 * Passes a Boolean function to the splash screen as its keep-on-screen condition. The function
 * itself is never stored: equality, hash and delegate all come from
 * MainActivity.AlwaysFalseLambda.
 */
package app.login

import com.zenvidex.tweetdeleter.zenvidex.MainActivity
import androidx.core.splashscreen.SplashScreen
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to SplashScreen.KeepOnScreenCondition; the condition is always false
class KeepOnScreenAdapter(function: () -> Boolean) : SplashScreen.KeepOnScreenCondition, FunctionAdapter {

    /**
     * Any other adapter whose delegate is MainActivity.AlwaysFalseLambda counts as equal.
     */
    override fun equals(other: Any?) =
        other is SplashScreen.KeepOnScreenCondition && other is FunctionAdapter &&
                MainActivity.AlwaysFalseLambda == other.getFunctionDelegate()

    override fun hashCode(): Int = MainActivity.AlwaysFalseLambda.hashCode()

    override fun getFunctionDelegate(): Function<*> = MainActivity.AlwaysFalseLambda

    /**
     * The wrapped function is never called here.
     */
    override fun shouldKeepOnScreen(): Boolean = false

}
