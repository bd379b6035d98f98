/*
 * An argument ID that must be followed by one string, which is copied into the caller's
 * StringBuffer so the caller can read the value after processing.
 */
package de.callalor.xe.util.cmdline;

// an argument that has a required String parameter
public class ArgReqArgType extends GenericArgType {

    public StringBuffer argDest = null;

    public ArgReqArgType(String ID, StringBuffer dest) {
        super(ID);
        argDest = dest;
    }

    public int set(String[] args, int currPos)
        throws Exception  {

        // Thrown when the ID is the last word.
        if (args.length<=currPos)
            throw new Exception("Command line param " + getArgID() + " must be followed by a string");
        else {
            argDest.setLength(0);
            argDest.append(args[currPos]);
            wasSet=true;
        }

        return ++currPos;
    }

    public String getArgument() {
        return argDest.toString();
    }
}
