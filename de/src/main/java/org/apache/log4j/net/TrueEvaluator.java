package org.apache.log4j.net;

import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

/**
 * A <code>TriggeringEventEvaluator</code> implementation that returns true
 * for events of level WARN or higher.
 */
class TrueEvaluator implements TriggeringEventEvaluator {

    /**
     * @see TriggeringEventEvaluator
     */
    public boolean isTriggeringEvent(LoggingEvent event) {
        // Despite the class name, only WARN, ERROR and FATAL events return true.
        return event.getLevel().isGreaterOrEqual(Priority.WARN);
    }

}
