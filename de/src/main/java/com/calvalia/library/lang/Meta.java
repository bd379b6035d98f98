package com.calvalia.library.lang;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * The Class Meta.
 */
public class Meta {

    /**
     * Invoke.
     *
     * @param strClass
     *            the str class
     * @param strMethod
     *            the str method
     * @param method_params
     *            the method_params
     * @return the object
     */
    public static Object invoke(String strClass, String strMethod, Object[] method_params) {
        try {
            Class master_class = Class.forName(strClass);
            Class[] paras;
            if (method_params != null) {
                paras = new Class[method_params.length];
                for (int i = 0; i < paras.length; i++) {
                    paras[i] = method_params[i].getClass();
                }
            } else {
                paras = new Class[0];
            }
            Method method = master_class.getMethod(strMethod, paras);
            return method.invoke(null, method_params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Replace nulls.
     *
     * @param values
     *            the values
     * @param replacement
     *            the replacement
     * @return true, if successful
     */
    public static boolean replaceNulls(Object[][] values, Object replacement) {
        if (values == null)
            return false;
        boolean bHasReplaced = false;
        for (int i = 0, n = values.length; i < n; i++) {
            if (values[i] != null)
                for (int j = 0, m = values[i].length; j < m; j++) {
                    if (values[i][j] == null) {
                        values[i][j] = replacement;
                        bHasReplaced = true;
                    }
                }
        }
        return bHasReplaced;
    }

    /**
     * For null.
     *
     * @param obj
     *            the obj
     * @param _default
     *            the _default
     * @return the object
     */
    public static Object forNull(Object obj, Object _default) {
        return (obj == null) ? _default : obj;
    }

    /**
     * New object.
     *
     * @param clsName
     *            the cls name
     * @return the object
     */
    public static Object newObject(String clsName) {
        try {
            return Class.forName(clsName).newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Deserialize.
     *
     * @param data
     *            the data
     * @return the object
     */
    public static Object deserialize(byte[] data) {
        ByteArrayInputStream stream;
        try {
            stream = new ByteArrayInputStream(data);
            ObjectInputStream oinput = null;

            oinput = new ObjectInputStream(stream);

            return oinput.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }// try
    }

    /**
     * Serialize.
     *
     * @param obj
     *            the obj
     * @return the byte[]
     */
    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream bout;
        try {
            bout = new ByteArrayOutputStream();
            ObjectOutputStream oout;
            oout = new ObjectOutputStream(bout);
            oout.writeObject(obj);
            oout.close();
            bout.close();
            return bout.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }// try
    }

    /**
     * Deserialize.
     *
     * @param data
     *            the data
     * @param OFF
     *            the oFF
     * @param LEN
     *            the lEN
     * @return the object
     */
    public static Object deserialize(byte[] data, int OFF, int LEN) {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(data, OFF, LEN);
            ObjectInputStream ois = new ObjectInputStream(is);
            return ois.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }// try
    }

    /**
     * Delay.
     *
     * @param mills
     *            the mills
     */
    public static void delay(int mills) {
        long StartDelay = System.currentTimeMillis();
        while (true) {
            if ((System.currentTimeMillis() - StartDelay) >= mills)
                break;
            if ((System.currentTimeMillis() - StartDelay) < (mills - 100))
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                }
        }
    }

    /**
     * Checks if is empty.
     *
     * @param check
     *            the check
     * @return true, if is empty
     */
    public static boolean isEmpty(Object check) {
        if (check == null)
            return true;
        Class clazz = check.getClass();
        if (clazz.isArray()) {
            return ((Array.getLength(check) < 1));
        }
        return false;
    }

}// Meta
