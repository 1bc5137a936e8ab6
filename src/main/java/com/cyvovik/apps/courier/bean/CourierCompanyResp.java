/*
 * Response body that adds to BaseResp a rows list of CourierCompanyBean entries; rows stays null
 * when the JSON leaves it out.
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CourierCompanyResp extends BaseResp {
    @Expose
    private List<CourierCompanyBean> rows;

    public List<CourierCompanyBean> getRows() {
        return rows;
    }

    public void setRows(List<CourierCompanyBean> rows) {
        this.rows = rows;
    }
}
