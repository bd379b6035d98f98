package com.calvalia.library.lang;

/**
 * The Class Variant.
 */
public class Variant {

    /** The m value. */
    protected Object mValue = null;

    /**
     * To string.
     *
     * @param obj
     *            the obj
     * @return the string
     */
    public static String toString(Object obj) {
        return (new Variant(obj)).getString();
    }

    /**
     * To int.
     *
     * @param obj
     *            the obj
     * @return the int
     */
    public static int toInt(Object obj) {
        return (new Variant(obj)).getInt();
    }

    /**
     * To long.
     *
     * @param obj
     *            the obj
     * @return the long
     */
    public static long toLong(Object obj) {
        return (new Variant(obj)).getLong();
    }

    /**
     * To double.
     *
     * @param obj
     *            the obj
     * @return the double
     */
    public static double toDouble(Object obj) {
        return (new Variant(obj)).getDouble();
    }

    /**
     * To float.
     *
     * @param obj
     *            the obj
     * @return the float
     */
    public static float toFloat(Object obj) {
        return (new Variant(obj)).getFloat();
    }

    /**
     * To char.
     *
     * @param obj
     *            the obj
     * @return the char
     */
    public static char toChar(Object obj) {
        return (new Variant(obj)).getChar();
    }

    /**
     * To byte.
     *
     * @param obj
     *            the obj
     * @return the byte
     */
    public static byte toByte(Object obj) {
        return (new Variant(obj)).getByte();
    }

    /**
     * To boolean.
     *
     * @param obj
     *            the obj
     * @return true, if successful
     */
    public static boolean toBoolean(Object obj) {
        return (new Variant(obj)).getBoolean();
    }

    /**
     * Instantiates a new variant.
     *
     * @param x
     *            the x
     */
    public Variant(byte x) {
        mValue = new Byte(x);
    }

    /**
     * Instantiates a new variant.
     *
     * @param x
     *            the x
     */
    public Variant(double x) {
        mValue = new Double(x);
    }

    /**
     * Instantiates a new variant.
     *
     * @param x
     *            the x
     */
    public Variant(float x) {
        mValue = new Float(x);
    }

    /**
     * Instantiates a new variant.
     *
     * @param x
     *            the x
     */
    public Variant(long x) {
        mValue = new Long(x);
    }

    /**
     * Instantiates a new variant.
     *
     * @param x
     *            the x
     */
    public Variant(int x) {
        mValue = new Integer(x);
    }

    /**
     * Instantiates a new variant.
     *
     * @param x
     *            the x
     */
    public Variant(short x) {
        mValue = new Short(x);
    }

    /**
     * Instantiates a new variant.
     *
     * @param x
     *            the x
     */
    public Variant(char x) {
        mValue = new Character(x);
    }

    /**
     * Instantiates a new variant.
     *
     * @param x
     *            the x
     */
    public Variant(boolean x) {
        mValue = new Boolean(x);
    }

    /**
     * Instantiates a new variant.
     *
     * @param value
     *            the value
     */
    public Variant(String value) {
        mValue = value;
    }

    /**
     * Instantiates a new variant.
     *
     * @param value
     *            the value
     */
    public Variant(Object value) {
        mValue = value;
    }

    /**
     * Gets the int.
     *
     * @param _default
     *            the _default
     * @return the int
     */
    public int getInt(int _default) {
        try {
            if (mValue instanceof Integer)
                return ((Integer) mValue).intValue();
            else if (mValue instanceof Byte)
                return ((Byte) mValue).intValue();
            else if (mValue instanceof Long)
                return ((Long) mValue).intValue();
            else if (mValue instanceof Character)
                return ((Character) mValue).charValue();
            else if (mValue instanceof String)
                return Integer.valueOf(((String) mValue)).intValue();
            else
                return Integer.valueOf(mValue.toString()).intValue();
        } catch (Exception ex) {
            return _default;
        }
    }

    /**
     * Gets the int.
     *
     * @return the int
     */
    public int getInt() {
        return getInt(0);
    }

    /**
     * Gets the float.
     *
     * @param _default
     *            the _default
     * @return the float
     */
    public float getFloat(float _default) {
        try {
            if (mValue instanceof Float)
                return ((Float) mValue).floatValue();
            else if (mValue instanceof Double)
                return ((Double) mValue).floatValue();
            else if (mValue instanceof String)
                return Float.valueOf(((String) mValue)).floatValue();
            else
                return Float.valueOf(mValue.toString()).floatValue();
        } catch (Exception ex) {
            return _default;
        }
    }

    /**
     * Gets the float.
     *
     * @return the float
     */
    public float getFloat() {
        return getFloat(0);
    }

    /**
     * Gets the long.
     *
     * @param _default
     *            the _default
     * @return the long
     */
    public long getLong(long _default) {
        try {
            if (mValue instanceof Long)
                return ((Long) mValue).longValue();
            else if (mValue instanceof Integer)
                return ((Integer) mValue).longValue();
            else if (mValue instanceof Byte)
                return ((Byte) mValue).longValue();
            else if (mValue instanceof Character)
                return ((Character) mValue).charValue();
            else if (mValue instanceof String)
                return Long.valueOf(((String) mValue)).longValue();
            else
                return Long.valueOf(mValue.toString()).longValue();
        } catch (Exception ex) {
            return _default;
        }
    }

    /**
     * Gets the long.
     *
     * @return the long
     */
    public long getLong() {
        return getLong(0L);
    }

    /**
     * Gets the double.
     *
     * @param _default
     *            the _default
     * @return the double
     */
    public double getDouble(double _default) {
        try {
            if (mValue instanceof Double)
                return ((Double) mValue).doubleValue();
            else if (mValue instanceof Float)
                return ((Float) mValue).floatValue();
            else if (mValue instanceof String)
                return Double.valueOf(((String) mValue)).doubleValue();
            else
                return Double.valueOf(mValue.toString()).doubleValue();
        } catch (Exception ex) {
            return _default;
        }
    }

    /**
     * Gets the double.
     *
     * @return the double
     */
    public double getDouble() {
        return getDouble(0.0D);
    }

    /**
     * Gets the char.
     *
     * @param _default
     *            the _default
     * @return the char
     */
    public char getChar(char _default) {
        try {
            if (mValue instanceof Character)
                return ((Character) mValue).charValue();
            else if (mValue instanceof String)
                return ((String) mValue).charAt(0);
            else
                return mValue.toString().charAt(0);
        } catch (Exception ex) {
            return _default;
        }
    }

    /**
     * Gets the char.
     *
     * @return the char
     */
    public char getChar() {
        return getChar('\0');
    }

    /**
     * Gets the byte.
     *
     * @param _default
     *            the _default
     * @return the byte
     */
    public byte getByte(byte _default) {
        try {
            if (mValue instanceof Byte)
                return ((Byte) mValue).byteValue();
            else if (mValue instanceof Integer)
                return ((Integer) mValue).byteValue();
            else if (mValue instanceof Long)
                return ((Long) mValue).byteValue();
            else if (mValue instanceof Character)
                return (byte) ((Character) mValue).charValue();
            else if (mValue instanceof String)
                return Byte.valueOf(((String) mValue)).byteValue();
            else
                return Byte.valueOf(mValue.toString()).byteValue();
        } catch (Exception ex) {
            return _default;
        }

    }

    /**
     * Gets the byte.
     *
     * @return the byte
     */
    public byte getByte() {
        return getByte((byte) 0);
    }

    /**
     * Gets the object.
     *
     * @return the object
     */
    public Object getObject() {
        return mValue;
    }

    /**
     * Gets the string.
     *
     * @return the string
     */
    public String getString() {
        return getString(null);
    }

    /**
     * Gets the string.
     *
     * @param _default
     *            the _default
     * @return the string
     */
    public String getString(String _default) {
        try {
            if (mValue instanceof String)
                return (String) mValue;
            else
                return mValue.toString();
        } catch (Exception ex) {
            return _default;
        }
    }

    /**
     * Gets the boolean.
     *
     * @param _default
     *            the _default
     * @return the boolean
     */
    public boolean getBoolean(boolean _default) {
        try {
            if (mValue instanceof Boolean)
                return ((Boolean) mValue).booleanValue();
            else if (mValue instanceof String)
                return Boolean.valueOf((String) mValue).booleanValue();
            else
                return Boolean.valueOf(mValue.toString()).booleanValue();
        } catch (Exception ex) {
            return _default;
        }
    }

    /**
     * Gets the boolean.
     *
     * @return the boolean
     */
    public boolean getBoolean() {
        return getBoolean(false);
    }

}// Variant
