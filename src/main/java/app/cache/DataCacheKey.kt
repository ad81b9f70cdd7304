/*
 * Combines two keys into one: its digest input is the source key's bytes, then the signature's,
 * and equality and hash code cover both.
 */
package app.cache

import h0.f_2
import java.security.MessageDigest

class DataCacheKey(
    private val sourceKey: f_2,
    private val signature: f_2
) : f_2 {

    /**
     * The order matters, since swapping these two calls changes the digest.
     */
    override fun b(messageDigest: MessageDigest) {
        sourceKey.b(messageDigest)
        signature.b(messageDigest)
    }

    override fun equals(other: Any?): Boolean {
        return other is DataCacheKey &&
                sourceKey == other.sourceKey &&
                signature == other.signature
    }

    override fun hashCode(): Int {
        return 31 * sourceKey.hashCode() + signature.hashCode()
    }

    override fun toString(): String {
        return "DataCacheKey{sourceKey=$sourceKey, signature=$signature}"
    }
}
