package app.impl

/**
 * A platform implementation.
 */
interface PlatformImpl
