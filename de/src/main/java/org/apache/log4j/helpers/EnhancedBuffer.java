package org.apache.log4j.helpers;

/**
 * Buffer variant that reports when its oldest entry is back at index zero, so a flushing appender
 * can send.
 */
public class EnhancedBuffer extends CyclicBuffer {

    /**
     * RCS identifier string.
     */
    private static final String RCS_ID = "$Id: EnhancedBuffer.java,v 1.2 2002/10/22 14:41:56 asmith Exp $";

    public EnhancedBuffer(int size) throws IllegalArgumentException {
        super(size);
    }

    /**
     * Returns true, if the buffer should be flushed
     */
    public boolean shouldFlush() {
        // start index of the buffer is back at zero
        if (first == 0)
            return true;
        else
            return false;
    }

}
