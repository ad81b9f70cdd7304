/*
 * Supplies a Random by casting whatever its RandomStorage's get() returns.
 */
package random

import java.util.Random

@Suppress("unused")
class StorageRandomSource : RandomSource() {
    @JvmField
    val implStorage = RandomStorage()
    override val random: Random
        get() = implStorage.get() as Random

}
