package kotlinx.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineContext

/**
 * Base class for context elements stored under the [a_2] key.
 */
public abstract class z1_2 protected constructor() : AbstractCoroutineContextElement(a_2) {

    /** @suppress */
    public companion object a_2 : CoroutineContext.Key<z1_2>
}
