// Stand-in for the platform SDK's signed-in user.
package com.beldelin.platform.android;

public class BeldelinEntity {
    private final String userId;
    private final String uname;
    private final String klsso;
    private final int indulge;
    private final boolean isNewUser;
    private final String ipv4;

    public BeldelinEntity(String userId, String uname, String klsso, int indulge,
                          boolean isNewUser, String ipv4) {
        this.userId = userId;
        this.uname = uname;
        this.klsso = klsso;
        this.indulge = indulge;
        this.isNewUser = isNewUser;
        this.ipv4 = ipv4;
    }

    public String getUserId() {
        return userId;
    }

    public String getUname() {
        return uname;
    }

    public String getKLSSO() {
        return klsso;
    }

    public int getIndulge() {
        return indulge;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public String getIpv4() {
        return ipv4;
    }
}
