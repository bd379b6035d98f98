package de.seldadex.common.http.multipart;

/**
 * A part of a multipart/form-data request, known by the name of its form field.
 */
public abstract class Part {

    private String name;

    Part(String name) {
        this.name = name;
    }

    /**
     * Returns the name of the form field this part belongs to.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns true if this part holds a plain parameter.
     */
    public boolean isParam() {
        return false;
    }
}
