/*
 * Decides whether a string names a local resource, from its parsed URI scheme or a leading slash.
 */
package app.uri

import androidx.core.net.toUri

object LocalUriChecker {

    fun String.isLocalUri(): Boolean {
        val uri = this.toUri()
        // Lowercasing lets "FILE" match; a schemeless path such as "/sdcard/a.png" passes only
        // through the slash test.
        val scheme = uri.scheme?.lowercase()
        return scheme == "file"
                || scheme == "content"
                || scheme == "android.resource"
                || (scheme == null && this.startsWith("/"))
                || this.startsWith("file:///android_asset/")
    }
}
