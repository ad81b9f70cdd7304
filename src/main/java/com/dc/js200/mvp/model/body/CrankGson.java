/*
 * Holds a pair of strings, v and i, set once in the constructor.
 */
package com.dc.js200.mvp.model.body;

public class CrankGson {

    private String v;

    private String i;

    public CrankGson(String v, String i) {
        this.v = v;
        this.i = i;
    }
}
