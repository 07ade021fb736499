/*
 * Gives Order the generic tk.mybatis CRUD methods over table t_order.
 */
package cn.itcast.mapper;

import cn.itcast.pojo.Order;

import tk.mybatis.mapper.common.Mapper;

public interface OrderMapper extends Mapper<Order> {
}
