package flow.state

import flow.shared.AbstractSharedFlow
import flow.shared.NullValue
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/*
 * Implementation notes.
 *
 * `updateState` supports concurrent calls. It uses the [sequence] field, which is odd while a thread runs the
 * loop over the slots, to allow an early return when the state is updated from another thread at that time.
 * The looping thread then sees the changed [sequence] and goes around once more.
 */
class StateFlowImpl constructor(initialValue: Any?) : AbstractSharedFlow<StateFlowSlot>(), MutableFlowState {
    companion object {
        /**
         * The updater finds the field by the name "_state", which must stay a volatile field of
         * that name.
         */
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<StateFlowImpl, Any> =
            AtomicReferenceFieldUpdater.newUpdater(
                StateFlowImpl::class.java,
                Any::class.java,
                "_state",
            )
    }

    @Volatile private var _state: Any? =
        initialValue

    /*
     * Mutual exclusive lock for emitting
     * If the value is odd then someone is emitting
     * If the value is even then emitting is free
     */
    private var sequence = 0

    fun updateState(expect: Any?, update: Any?): Boolean {
        var curSequence: Int
        var curSlots: Array<StateFlowSlot?>?
        synchronized(this) {
            val oldState = stateUpdater.get(this)
            // A null expect means an unconditional set; the setter boxes null as NullValue, so
            // null never reaches here as a real value.
            if (expect != null && oldState != expect) return false
            // An unchanged value returns before touching sequence, so no slot pass is started.
            if (oldState == update) return true
            stateUpdater.set(this, update)
            curSequence = this.sequence
            if (curSequence and 1 != 0) { // if emitting?
                // Adding 2 keeps sequence odd but changes it, so the looping thread sees a
                // mismatch and makes another pass.
                this.sequence = curSequence + 2 // keep it odd (pending)
                return true // updated
            }
            curSequence++
            this.sequence = curSequence // make it odd (emitting)
            curSlots = this.allocateSlots()
        }

        while (true) {
            curSlots?.forEach { }
            synchronized(this) {
                // A match means no update came in during the pass.
                if (sequence == curSequence) { // nothing changed
                    sequence = curSequence + 1 // make it even (idle)
                    return true
                }
                curSequence = sequence
                curSlots = allocateSlots()
            }
        }
    }

    override var value: Any?
        get() = NullValue.unbox(_state)
        set(value) { updateState(null, value ?: NullValue) }

}
