package app.base

import app.impl.PlatformImpl

/**
 * Base of the platforms: each creates its own implementation.
 */
abstract class BasePlatform {
	abstract fun createImpl(): PlatformImpl
}
