package app.platform

import app.base.BasePlatform
import app.impl.LegacyPlatformImpl
import app.impl.PlatformImpl
import app.modern.ModernPlatformImpl

/**
 * Selects platform implementation according to device SDK version.
 */
class SdkPlatform : BasePlatform() {
	override fun createImpl(): PlatformImpl {
		val sdkVersion = SdkVersion.sdkInt
		return when {
			// Null means SDK_INT could not be read, so non-Android runtimes get the modern
			// implementation.
			sdkVersion != null && sdkVersion < 24 -> {
				LegacyPlatformImpl()
			}
			else -> ModernPlatformImpl()
		}
	}

	/**
	 * Obtains device version [Build.VERSION.SDK_INT] field using reflection.
	 */
	object SdkVersion {
		@JvmField
		val sdkInt: Int? = try {
			Class.forName("android.os.Build\$VERSION")
					.getField("SDK_INT")[null] as? Int
		} catch (e: Throwable) {
			null
		}.takeIf {
			// Reflection failures and non-positive values both become null.
			it != null && it > 0
		}
	}
}
