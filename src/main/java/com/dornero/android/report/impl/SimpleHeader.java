/*
 * Mutable org.apache.http.Header: name and value are null until their setters run, and getElements
 * builds a new one-element array on each call.
 */
package com.dornero.android.report.impl;

import org.apache.http.Header;
import org.apache.http.HeaderElement;

/**
 * A request header with a name and a value, set after construction.
 */
public class SimpleHeader implements Header {

    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public HeaderElement[] getElements() {
        // The element's contents come from SimpleHeaderElement, not from this header's name or
        // value.
        return new HeaderElement[] { new SimpleHeaderElement() };
    }
}
