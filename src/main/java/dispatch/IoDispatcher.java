/*
 * Sends IO coroutine work to the default dispatcher's scheduler and tags each task with
 * LocaleUtil.BLOCKING_CONTEXT; tailDispatch is true only for yields. A parallelism request at or
 * above the maximum pool size returns this dispatcher; a smaller request gets a limited view.
 */
package dispatch;

import concurrent.Parallelism;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class IoDispatcher extends CoroutineDispatcher {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchInternal(block, LocaleUtil.BLOCKING_CONTEXT, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultDispatcher.INSTANCE.dispatchInternal(block, LocaleUtil.BLOCKING_CONTEXT, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        Parallelism.check(parallelism);
        return parallelism >= LocaleUtil.MAX_POOL_SIZE ? this : super.limitedParallelism(parallelism);
    }

}
