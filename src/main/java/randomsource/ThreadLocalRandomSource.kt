/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread draws from its own generator.
 */
package randomsource

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

@Suppress("unused")
class ThreadLocalRandomSource() : RandomSource() {
    override val random: Random
        get() = ThreadLocalRandom.current()
}
