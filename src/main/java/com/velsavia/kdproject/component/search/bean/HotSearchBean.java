/*
 * Holds the name of one hot search tag as a plain readable and settable field.
 */
package com.velsavia.kdproject.component.search.bean;

/**
 * A hot search tag.
 */
public class HotSearchBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
