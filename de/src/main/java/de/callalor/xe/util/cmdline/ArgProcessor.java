/*
 * Walks the command line and hands each word that matches a registered argument type to that type,
 * which consumes its own parameters. Types must be added before process() runs.
 */
package de.callalor.xe.util.cmdline;

import java.util.Enumeration;
import java.util.Vector;

public class ArgProcessor {

    String[] args = null;
    Vector vArgs = new Vector();

    public ArgProcessor(String[] args) {
        this.args = args;
    }

    public void add(GenericArgType arg) {
        vArgs.addElement(arg);
    }

    public void process()
        throws Exception {

        GenericArgType arg = null;

        int i=0;
        while (i<args.length) {
            arg = getArg(args[i++]);
            // Unknown words are skipped. For example, "-o file" at index 0 calls set with index 1,
            // which returns 2.
            if (arg != null)
                i = arg.set(args, i);
        }
    }

    protected GenericArgType getArg(String argID) {
        Enumeration e = vArgs.elements();

        GenericArgType result = null;
        // The first registered type whose ID matches, ignoring case, wins; null if none matches.
        while (result == null && e.hasMoreElements()) {
            GenericArgType someArg = (GenericArgType) e.nextElement();
            if (someArg.getArgID().equalsIgnoreCase(argID))
                result = someArg;
        }

        return result;
    }
}
