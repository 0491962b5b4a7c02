package app.modern

import app.impl.PlatformImpl

/**
 * Platform implementation for SDK 24 and up, and for non-Android runtimes.
 */
class ModernPlatformImpl : PlatformImpl
