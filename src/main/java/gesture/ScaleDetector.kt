/*
 * Turns a stream of MotionEvents into Begin, Scale and End events for a pinch, a
 * double-tap-then-drag quick scale, or a stylus-button drag. onTouchEvent must receive every event
 * of a stream in order. It first feeds the inner GestureDetector, whose double-tap callback
 * switches the state to quick scaling, then computes a focal point and span and derives
 * scaleFactor from the previous span. The listener's return from Begin decides whether a gesture
 * is in progress.
 */
package gesture

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.roundToInt
import kotlin.math.abs
import kotlin.math.hypot

class ScaleDetector(
    private val context: Context,
    private val spanSlop: Int,
    private val minSpan: Int,
    private val listener: Listener
) {
    interface Listener {
        fun onScale(event: Event): Boolean
    }

    sealed class Event(val eventTime: Long, val focusX: Int, val focusY: Int) {
        class Begin(eventTime: Long, focusX: Int, focusY: Int):
            ScaleDetector.Event(eventTime, focusX, focusY)
        class Scale(eventTime: Long, focusX: Int, focusY: Int, val scaleFactor: Float):
            ScaleDetector.Event(eventTime, focusX, focusY)
        class End(eventTime: Long, focusX: Int, focusY: Int, val scaleFactor: Float):
            ScaleDetector.Event(eventTime, focusX, focusY)
    }

    /**
     * The default slop is twice the platform touch slop and the minimum span is zero.
     */
    constructor(context: Context, listener: Listener) : this(
        context,
        ViewConfiguration.get(context).scaledTouchSlop * 2,
        0,
        listener
    )

    companion object {
        private const val INDEX_UNDEFINED = -1
        private const val QUICK_SCALE_SPAN_MULTIPLIER = 0.5f
    }

    private var gestureEnabled = true
    private var stylusEnabled = true
    private var focusX = 0
    private var focusY = 0
    private var currentSpan = 0f
    private var previousSpan = 0f
    private var currentSpanX = 0f
    private var currentSpanY = 0f
    private var previousSpanX = 0f
    private var previousSpanY = 0f
    private var eventTime = 0L
    private var inProgress = false
    /**
     * Span at the last configuration change; a gesture begins only once the span differs from it
     * by more than spanSlop, unless one was just running.
     */
    private var referenceSpan = 0f
    private var focusTime = 0L

    private var rawFocusX = 0f
    private var rawFocusY = 0f
    /**
     * 0 is an ordinary pinch, 1 a quick scale started by a double tap, 2 a stylus-anchored scale;
     * any non-zero value counts as quick scaling.
     */
    private var state = 0
    /**
     * True when the latest event's y lies above the anchor, recomputed on every quick-scale event.
     */
    private var quickScaleUp = false
    private lateinit var gestureDetector: GestureDetector

    private val scaleFactor get(): Float =
        if (isQuickScaling()) {
            // Quick scale uses the distance between the start point
            // and the first significant span to calculate the scaling factor, so it needs
            // to decide in which direction this factor should be applied.
            val spanDiff = abs(1 - (currentSpan / previousSpan)) * QUICK_SCALE_SPAN_MULTIPLIER
            // With previousSpan 200 and currentSpan 160, spanDiff is 0.2 * 0.5 = 0.1; with
            // quickScaleUp true the span shrank, so the factor is 1.1, otherwise 0.9. A previous
            // span within spanSlop gives 1.
            if (previousSpan <= spanSlop) {
                1f
            } else if (quickScaleUp && currentSpan < previousSpan || !quickScaleUp && currentSpan > previousSpan) {
                1 + spanDiff
            } else {
                1 - spanDiff
            }
        } else {
            // A pinch factor is the plain span ratio, e.g. 300 / 200 = 1.5; a zero previous span
            // gives 1 so nothing is divided by zero.
            if (previousSpan > 0) currentSpan / previousSpan else 1f
        }

    init {
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener(){
            override fun onDoubleTap(e: MotionEvent): Boolean {
                rawFocusX = e.x
                rawFocusY = e.y
                state = 1
                return true
            }
        })
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        eventTime = event.eventTime
        val action = event.actionMasked
        // The detector runs first so a double tap can set state to 1 before this event is
        // measured.
        if (gestureEnabled) gestureDetector.onTouchEvent(event)
        val count = event.pointerCount
        val isStylus = (event.buttonState and MotionEvent.BUTTON_STYLUS_PRIMARY) != 0
        // In stylus mode, an event without the stylus button counts as the end of the stream.
        val anchoredScale = state == 2 && !isStylus

        // Handle the end of a gesture stream
        val streamComplete = (action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_CANCEL) || anchoredScale
        // A new down or the end of a stream closes any running gesture with an End event and
        // resets the mode; end-of-stream events return without further measurement.
        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            if (inProgress) {
                listener.onScale(Event.End(eventTime, focusX, focusY, scaleFactor))
                inProgress = false
                referenceSpan = 0f
                state = 0
            } else if (isQuickScaling() && streamComplete) {
                // end quick scale upon lifting off
                inProgress = false
                referenceSpan = 0f
                state = 0
            }
            if (streamComplete) {
                return true
            }
        }

        // Starts stylus mode anchored at the current position; a referenceSpan of 0 means the span
        // must exceed spanSlop before Begin.
        if (!inProgress && stylusEnabled && !isQuickScaling() && !streamComplete
            && isStylus) {
            // Stylus is used for scaling.
            // Lock the current values into an anchor.
            rawFocusX = event.x
            rawFocusY = event.y
            state = 2
            referenceSpan = 0f
        }
        val configChange = action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_POINTER_DOWN
                || anchoredScale
        val pointerUp = action == MotionEvent.ACTION_POINTER_UP
        // On a pointer up, the lifting pointer is skipped and the divisor drops by one, so the
        // focus reflects only the pointers that remain.
        val skipIndex = if (pointerUp) event.actionIndex else INDEX_UNDEFINED

        // Determine focal point
        var sumX = 0f
        var sumY = 0f
        val div = if (pointerUp) count - 1 else count
        val divisor = div.toFloat()
        val focusX: Float
        val focusY: Float
        if (isQuickScaling()) {
            // In a quick scale, the focal pivot point is where the fingers are initially placed.
            // So we preserve rawFocusX, rawFocusY pivot as the focal pivot point
            focusX = rawFocusX
            focusY = rawFocusY

            quickScaleUp = event.y < focusY
        } else {
            for (i in 0 until count) {
                if (skipIndex == i) continue
                sumX += event.getX(i)
                sumY += event.getY(i)
            }
            focusX = sumX / divisor
            focusY = sumY / divisor
        }

        // Determine average deviation from focal point
        var devSumX = 0f
        var devSumY = 0f
        // Span is twice the mean distance from the focus per axis: fingers at x = 100 and x = 300
        // give focus 200, devX 100 and spanX 200.
        for (i in 0 until count) {
            if (skipIndex == i) continue
            devSumX += abs(event.getX(i) - focusX)
            devSumY += abs(event.getY(i) - focusY)
        }
        val devX = devSumX / divisor
        val devY = devSumY / divisor
        val spanX = devX * 2
        val spanY = devY * 2
        // Quick scale measures only the vertical distance from the anchor, so a one-finger drag
        // changes it.
        val span = if (isQuickScaling()) {
            spanY
        } else {
            hypot(spanX.toDouble(), spanY.toDouble()).toFloat()
        }
        val wasInProgress = inProgress
        this.focusX = focusX.roundToInt()
        this.focusY = focusY.roundToInt()
        // End an ongoing scale when the span gets too small or the pointer configuration changes.
        if (!isQuickScaling() && inProgress && (span < minSpan || configChange)) {
            listener.onScale(Event.End(eventTime, this.focusX, this.focusY, scaleFactor))
            inProgress = false
            referenceSpan = span
        }
        // A pointer change resets both current and previous spans, so the next factor starts at 1
        // instead of jumping.
        if (configChange) {
            currentSpanX = spanX
            previousSpanX = currentSpanX
            currentSpanY = spanY
            previousSpanY = currentSpanY
            currentSpan = span
            previousSpan = currentSpan
            referenceSpan = span
        }
        // Quick scale may begin once the span reaches spanSlop; this local shadows the minSpan
        // field.
        val minSpan: Int = if (isQuickScaling()) spanSlop else minSpan
        // wasInProgress lets a gesture that just ended on a pointer change restart at once without
        // crossing the slop again.
        if (!inProgress && span >= minSpan
            && (wasInProgress || abs(span - referenceSpan) > spanSlop)
        ) {
            currentSpanX = spanX
            previousSpanX = currentSpanX
            currentSpanY = spanY
            previousSpanY = currentSpanY
            currentSpan = span
            previousSpan = currentSpan
            focusTime = eventTime
            inProgress = listener.onScale(Event.Begin(focusTime, this.focusX, this.focusY))
        }
        // Handle motion; focal point and span/scale factor are changing.
        if (action == MotionEvent.ACTION_MOVE) {
            currentSpanX = spanX
            currentSpanY = spanY
            currentSpan = span
            var updatePrev = true
            // If the listener returns false, the previous span is kept, so the factor keeps
            // accumulating across moves until it is accepted.
            if (inProgress) {
                updatePrev = listener.onScale(Event.Scale(eventTime, this.focusX, this.focusY, scaleFactor))
            }
            if (updatePrev) {
                previousSpanX = currentSpanX
                previousSpanY = currentSpanY
                previousSpan = currentSpan
                focusTime = eventTime
            }
        }
        return true
    }

    private fun isQuickScaling(): Boolean = state != 0
}
