package app.cache;

import java.security.MessageDigest;

/**
 * Glide's SafeKeyGenerator.PoolableDigestContainer: a pooled SHA-256 digest used to hash cache
 * keys.
 */
public final class DigestHasher {
    public final MessageDigest messageDigest;

    public DigestHasher(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }
}
