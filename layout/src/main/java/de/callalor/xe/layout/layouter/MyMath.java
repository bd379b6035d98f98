package de.callalor.xe.layout.layouter;

final class MyMath
{
   /**
     * Returns the greater of two values.
     *
     *
     * @param x a value.
     * @param y a value.
     * @return <CODE>x</CODE> if <CODE>x&gt;y</CODE>
     *      and <CODE>y</CODE> otherwise.
     */
    static final int max(int x, int y)
    {
	// Same result as Math.max for int; on equal inputs y is returned, which has the same value.
	if (x > y) {
	    return x;
	} else {
	    return y;
	}
    }
 
}
