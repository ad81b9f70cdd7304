package kotlinx.coroutines

import java.io.Closeable
import java.util.concurrent.Executor
import kotlin.coroutines.AbstractCoroutineContextKey

/**
 * Base for [CoroutineDispatcher] implementations that have an underlying [Executor].
 */
public abstract class ExecutorCoroutineDispatcher internal constructor() : CoroutineDispatcher(), Closeable {
    /** @suppress */
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key : AbstractCoroutineContextKey<CoroutineDispatcher, ExecutorCoroutineDispatcher>(
        CoroutineDispatcher.Key,
        { it as? ExecutorCoroutineDispatcher })

    /**
     * Underlying executor of this dispatcher.
     */
    public abstract val executor: Executor
}
