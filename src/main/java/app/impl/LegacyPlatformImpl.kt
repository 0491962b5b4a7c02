package app.impl

/**
 * Platform implementation for devices below SDK 24.
 */
class LegacyPlatformImpl : PlatformImpl
