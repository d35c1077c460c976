/*
 * Base for bounded random-integer sources. Its static initializer picks the shared SOURCE once:
 * LegacyRandomSource when SdkVersion.sdkInt is non-null and below 34, and PlatformRandomSource
 * otherwise, including when sdkInt is null.
 */
package app.random;

import app.platform.PlatformRandomSource;
import app.sdk.SdkVersion;

public abstract class RandomSourceBase {
	
	public static final DefaultRandomSource DEFAULT = new DefaultRandomSource();
	public static final JavaRandomSource SOURCE;

	public RandomSourceBase() {
	}

	public abstract int nextInt2(int max);

	static {
		Integer sdkInt = SdkVersion.sdkInt;
		SOURCE = sdkInt != null && sdkInt.intValue() < 34 ? new LegacyRandomSource() : new PlatformRandomSource();
	}
}
