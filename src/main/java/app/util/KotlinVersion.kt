/*
 * Describes one fixed language version, 1.9.0, packed into a single integer that drives ordering,
 * equality and hashing. The major, minor and patch values each take 8 bits, so encoded is (1 shl
 * 16) + (9 shl 8) + 0 = 67840. Every instance encodes the same constants, so any two instances
 * compare as 0 and are equal.
 */
package app.util

class KotlinVersion : Comparable<KotlinVersion> {
    val encoded = run {
        val major = 1
        val minor = 9
        val patch = 0
        // Each component must fit in 0..255 so that the shifted fields do not overlap.
        if (major !in 0..255 || minor !in 0..255 || patch !in 0..255) {
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        }
        (major shl 16) + (minor shl 8) + patch
    }

    companion object {
        val CURRENT = KotlinVersion()
    }

    override fun compareTo(other: KotlinVersion): Int = this.encoded - other.encoded

    override fun equals(other: Any?): Boolean {
        val otherVersion = other as? KotlinVersion ?: return false
        return this.encoded == otherVersion.encoded
    }

    override fun hashCode(): Int = encoded

    override fun toString(): String {
        return "1.9.0"
    }
}
