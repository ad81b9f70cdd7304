/*
 * Maps a key to a string built from the SHA-256 digest that the key writes, reusing earlier
 * results held in cache.
 */
package app.cache

import c1.g_2
import c1.k_2
import h0.f_2
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class CacheKeyGenerator {
    private val cache = g_2<f_2, String>(1000)

    fun safeKeyFor(key: f_2): String? {
        var hash: String?
        synchronized(cache) { hash = cache.g(key) }

        // Hashing runs outside the lock, so threads that miss on the same key at once may each
        // hash it.
        if (hash == null) {
            try {
                val digest = MessageDigest.getInstance("SHA-256")
                key.b(digest)
                hash = k_2.y(digest.digest())
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            synchronized(cache) { cache.k(key, hash) }
        }
        return hash
    }
}
