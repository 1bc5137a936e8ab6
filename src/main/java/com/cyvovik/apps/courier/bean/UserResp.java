/*
 * Response body that adds a single nested UserBean, user, to the BaseResp fields; it is null when
 * the JSON has none.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

public class UserResp extends BaseResp {
    @Expose
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
