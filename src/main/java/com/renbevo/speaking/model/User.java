/*
 * Mutable record of a user as eight strings: id, nickname, image, passType, enddt, pushYn,
 * loginType and migration. Only the default constructor exists, so each field is null until its
 * setter runs. No setter validates its input.
 */
package com.renbevo.speaking.model;

public class User {

    private String id;
    private String nickname;
    private String image;
    private String passType;
    /**
     * Stored as plain text; this class neither parses it as a date nor relates it to passType.
     */
    private String enddt;
    private String pushYn;
    private String loginType;
    /**
     * A string rather than a boolean, so any value, including null, can be stored.
     */
    private String migration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPassType() {
        return passType;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public String getEnddt() {
        return enddt;
    }

    public void setEnddt(String enddt) {
        this.enddt = enddt;
    }

    public String getPushYn() {
        return pushYn;
    }

    public void setPushYn(String pushYn) {
        this.pushYn = pushYn;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getMigration() {
        return migration;
    }

    public void setMigration(String migration) {
        this.migration = migration;
    }

}
