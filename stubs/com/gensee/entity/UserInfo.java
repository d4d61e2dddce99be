// Stand-in for the Gensee SDK (com.gensee.*), which no registry serves: a participant of a live
// session. Two UserInfo are equal when their user ids are.
package com.gensee.entity;

public class UserInfo {

    private long userId;
    private String name;
    private int role;
    private int status;

    public UserInfo(long userId, String name, int role, int status) {
        this.userId = userId;
        this.name = name;
        this.role = role;
        this.status = status;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void update(UserInfo other) {
        if (other == null) {
            return;
        }
        this.userId = other.userId;
        this.name = other.name;
        this.role = other.role;
        this.status = other.status;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserInfo && ((UserInfo) o).userId == userId;
    }

    @Override
    public int hashCode() {
        return (int) (userId ^ (userId >>> 32));
    }

    @Override
    public String toString() {
        return "UserInfo{id=" + userId + ", name=" + name + "}";
    }
}
