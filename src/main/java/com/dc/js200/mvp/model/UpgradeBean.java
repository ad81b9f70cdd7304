/*
 * Plain holder with public fields for one upgrade record. ostype and vcode are typed Object, so
 * callers must check their runtime type before use.
 */
package com.dc.js200.mvp.model;

public class UpgradeBean {

    public String createTime;
    public Object ostype;
    public String ptype;
    public boolean force_update;
    public String updateTime;
    public String vflag;
    public Object vcode;
    public int id;
    public String fileType;
    public String vtype;
    public String url;
    public String vname;
    public String vm;
    public String vlog;
}
