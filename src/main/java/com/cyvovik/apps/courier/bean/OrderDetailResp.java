/*
 * Extends BaseResp with a single OrderBean under the JSON key "order".
 */
package com.cyvovik.apps.courier.bean;

import com.google.gson.annotations.Expose;

public class OrderDetailResp extends BaseResp {
    @Expose
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }
}
