/*
 * Defines a random source with plain and bounded int draws. Its companion Default forwards both
 * calls to the implementation from PlatformSupport.instance.defaultRandom(). Default serializes as
 * a marker object that reads back as Default.
 */
package random

import java.io.Serializable
import platform.PlatformSupport

abstract class AbstractRandom {

    abstract fun nextInt(): Int


    abstract fun nextIntBounded(bound: Int): Int


    companion object Default : AbstractRandom(), Serializable {
        private val defaultImpl: AbstractRandom = PlatformSupport.instance.defaultRandom()

        override fun nextInt(): Int {
            return defaultImpl.nextInt()
        }

        override fun nextIntBounded(bound: Int): Int {
            return defaultImpl.nextIntBounded(bound)
        }

        // Serialized form that resolves back to the shared default instance
        private object SerializedDefaultRandom : Serializable {
            private const val serialVersionUID: Long = 0

            private fun readResolve(): Any = Default
        }

        /**
         * writeReplace and readResolve keep Default a single instance across Java serialization.
         */
        private fun writeReplace(): Any = SerializedDefaultRandom
    }

}
