package org.norvitia.buspay.model;

/**
 * An id with its text. Spinners show the text, and toString() gives it.
 */
public class KeyValue {
    public Integer id;
    public String name;

    public KeyValue(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
