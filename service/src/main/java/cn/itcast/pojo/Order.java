/*
 * Plain row object for t_order, mapped through the Table and Id annotations. The tests write its
 * columns as id, order_status, pay_status and create_time, with the status columns holding strings
 * such as "0" and "1".
 */
package cn.itcast.pojo;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 订单; the table is t_order, since order is a reserved word.
 */
@Table(name = "t_order")
public class Order {

    @Id
    private Long id;

    // 订单状态
    private String orderStatus;

    // 支付状态
    private String payStatus;

    /**
     * The tests set this minutes in the past: eleven minutes counts as timed out, nine does not.
     */
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
