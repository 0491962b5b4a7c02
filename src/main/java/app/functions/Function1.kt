package app.functions

/**
 * Represents a function with one argument.
 *
 * @param P1 Type of the argument.
 * @param R Type of the return value.
 */
interface Function1<P1, R> : Function<R> {
	/**
	 * Calls the function with its single argument and returns the result.
	 */
	operator fun invoke(value: P1): R
}
