package app.coroutines

/**
 * Frames form a chain that is followed until it returns null.
 */
public interface CallerFrame {
    /**
     * Returns the frame of the caller or `null`.
     */
    public fun getCallerFrame(): CallerFrame?
}
