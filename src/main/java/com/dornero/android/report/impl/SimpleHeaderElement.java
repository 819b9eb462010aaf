/*
 * A HeaderElement whose accessors all return null and whose parameter count is 0, so it carries no
 * name, value or parameters.
 */
package com.dornero.android.report.impl;

import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;

public class SimpleHeaderElement implements HeaderElement {

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public NameValuePair[] getParameters() {
        return null;
    }

    @Override
    public NameValuePair getParameterByName(String name) {
        return null;
    }

    @Override
    public int getParameterCount() {
        // Zero agrees with getParameters returning null; getParameter ignores its index and also
        // returns null.
        return 0;
    }

    @Override
    public NameValuePair getParameter(int index) {
        return null;
    }

}
