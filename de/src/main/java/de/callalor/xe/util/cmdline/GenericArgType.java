/*
 * Base for one kind of command-line argument: the ID to match, whether it was seen, and set(),
 * which consumes parameters and returns the next position.
 */
package de.callalor.xe.util.cmdline;

public abstract class GenericArgType {

    private String argID = null;

    protected boolean wasSet;

    public GenericArgType(String argID) {
        this.argID = argID;
        wasSet = false;
        }

    public String getArgID() {
        return argID;
        }

    public boolean wasSet() {
        return wasSet;
        }

    public abstract int set(String[] args, int currPos)
        throws Exception;

    public abstract String getArgument();
}
