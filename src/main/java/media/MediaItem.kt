/*
 * Serializable media entry holding its type, thumbnail URL and origin URL.
 */
package media

import java.io.Serializable

class MediaItem: Serializable {
    var type: MediaType = MediaType.IMAGE
    var thumbnailUrl: String = ""
    var originUrl: String = ""
}
