/*
 * Declares abstract getters that return key name strings for token, time, user id, user name,
 * sign, age, new-user flag, rid and client status; each subclass supplies the actual strings.
 */
package com.tortemex.miaole.model3;

public abstract class KeyNames {
    public abstract String getTokenKey();

    public abstract String getTimeKey();

    public abstract String getUserIdKey();

    public abstract String getUserNameKey();

    public abstract String getSignKey();

    public abstract String getAgeKey();

    public abstract String getIsNewKey();

    public abstract String getRidKey();

    public abstract String getClientStatusKey();
}
