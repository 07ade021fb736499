/*
 * Declares the lookup of timed-out orders that belong to one shard index.
 */
package cn.itcast.service;

import cn.itcast.pojo.Order;

import java.util.List;

public interface OrderService {
    //提取超时订单
    List<Order> fetchTimeoutOrder(int item,int totalSharingCount);
}
