package de.callalor.xe.layout.layouter;

final class MyMath2
{
   /**
     * Returns the greater of two values.
     *
     * @param x   an argument.
     * @param y   another argument.
     * @return  the larger of <code>x</code> and <code>y</code>.
     */
    static final int max(int x, int y) 
    {
		// Used by MyHorizontalBoxLayout for heights; same result as Math.max for int.
		return x > y ? x : y;
    }
}
