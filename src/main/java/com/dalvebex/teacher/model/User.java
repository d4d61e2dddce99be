/*
 * Plain bean for the signed-in user that DbUtils maps to a table, one row per uid; its getters and
 * setters are its only behaviour.
 */
package com.dalvebex.teacher.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * The signed-in user. Stored with DbUtils, keyed by uid.
 */
public class User {
    /**
     * uid is the primary key, and NoAutoIncrement stops the database from assigning it. The caller
     * must set it before saving, and two users with the same uid share one key.
     */
    @Id
    @NoAutoIncrement
    private long uid;
    private String nickname;
    private int areaId;
    private String phone;
    private String areaName;
    private String token;
    private String address;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // token is left out, so logging a User does not print it.
        return "User{" +
                "uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", areaId=" + areaId +
                ", phone='" + phone + '\'' +
                ", areaName='" + areaName + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
