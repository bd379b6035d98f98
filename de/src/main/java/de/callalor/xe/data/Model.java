package de.callalor.xe.data;

import de.callalor.xe.Observable;

/**
 * A Model is one dimension of the validation side of our MVC realization.
 * It carries a generic <code>data</code> property.
 *
 */
public interface Model extends Observable, ModelNode {

    /**
     * Holds an arbitrary value; the interface sets no type or null rule.
     */
    public Object getData();

    public void setData(Object data);

}
