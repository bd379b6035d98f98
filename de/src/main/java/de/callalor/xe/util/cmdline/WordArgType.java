/*
 * A flag with no parameter; its first occurrence inverts the default value, and later occurrences
 * change nothing.
 */
package de.callalor.xe.util.cmdline;

public class WordArgType extends GenericArgType {

	public boolean argDest;

	public WordArgType(String argID, boolean defaultValue) {
        super(argID);
		argDest = defaultValue;
	}

	public int set(String[] args, int currPos) {
		if (!wasSet) {
		argDest = !argDest;
			wasSet = true;
		}
		return currPos;
	}

	public String getArgument() {
		return argDest +"";
	}
}
