/*
 * Holds FTP connection settings for one device. Host, user name and password are stored as given
 * and decrypted through AesDecryptor on every getter call. The directory, remarks, status and MAC
 * are returned as stored.
 */
package com.dc.js200.mvp.model;

import app.helper.AesDecryptor;

public class FtpBean {

    private String mac;
    private String ftpDir;
    private String ftpHost;
    private String ftpName;
    private String ftpPwd;
    private String remarks;
    private String status;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setFtpDir(String ftpDir) {
        this.ftpDir = ftpDir;
    }

    public void setFtpHost(String ftpHost) {
        this.ftpHost = ftpHost;
    }

    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }

    public void setFtpPwd(String ftpPwd) {
        this.ftpPwd = ftpPwd;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMac() {
        return mac;
    }
    public String getRemarks() {
        return remarks;
    }

    public String getFtpDir() {
        return ftpDir;
    }

    public String getFtpHost() {
        // The setters store values unchanged and these getters decrypt them, so setters expect the
        // encrypted form. Passing a getter's result back to a setter would store plain text where
        // ciphertext is expected.
        return AesDecryptor.decrypt(ftpHost);
    }

    public String getFtpName() {
        return AesDecryptor.decrypt(ftpName);
    }

    public String getFtpPwd() {
        return AesDecryptor.decrypt(ftpPwd);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
