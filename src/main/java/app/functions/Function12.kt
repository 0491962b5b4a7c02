package app.functions

/**
 * Function with 12 parameters.
 *
 * @param P1 Type of the first argument.
 * @param P2 Type of the second argument.
 * @param P3 Type of the third argument.
 * @param P4 Type of the fourth argument.
 * @param P5 Type of the fifth argument.
 * @param P6 Type of the sixth argument.
 * @param P7 Type of the seventh argument.
 * @param P8 Type of the eighth argument.
 * @param P9 Type of the ninth argument.
 * @param P10 Type of the tenth argument.
 * @param P11 Type of the eleventh argument.
 * @param P12 Type of the twelfth argument.
 * @param R Type of the return value.
 */
interface Function12<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12, R> : Function<R>
