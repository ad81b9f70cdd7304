/*
 * Serializable record of one time-stamped sample that holds a long and three floats, all filled by
 * the constructor.
 */
package com.dc.js200.mvp.model;

import java.io.Serializable;

public class BUPoint implements Serializable {

    public long t;
    public float v;
    public float e;
    public float p;

    public BUPoint(long t, float v, float e, float p) {
        this.t = t;
        this.v = v;
        this.e = e;
        this.p = p;
    }

}
