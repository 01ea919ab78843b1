/*
 * Records a change to one salesperson's active state within one dealer. It is sent as a list
 * through HPApis.activateUser and applied locally through HPPeopleDaoI.setSalePersonActive.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels;

public class UserActivation {
    public int active;
    public long dealerId;
    public long userId;
    public long date;



    public UserActivation(int active, long dealerId, long userId, long date) {
        this.active = active;
        this.dealerId = dealerId;
        this.userId = userId;
        this.date = date;
    }

    @Override
    public String toString() {
        // Lists all four fields as name=value pairs inside UserActivation{...}.
        return "UserActivation{" +
                "active=" + active +
                ", dealerId=" + dealerId +
                ", userId=" + userId +
                ", date=" + date +
                '}';
    }
}
