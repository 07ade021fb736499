/*
 * Loads orders with orderStatus "0" and payStatus "1" created more than ORDER_TIME_OUT minutes
 * ago, keeping only ids where id % totalSharingCount equals item; for example, a count of 3 and
 * item 1 match ids 1, 4 and 7.
 */
package cn.itcast.service.impl;

import cn.itcast.mapper.OrderMapper;
import cn.itcast.pojo.Order;
import cn.itcast.service.OrderService;

import com.github.pagehelper.PageHelper;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class OrderServiceImpl implements OrderService {

    @Autowired
    private OrderMapper orderMapper;

    /**
     * 订单超时时间（分钟）
     */
    public static final int ORDER_TIME_OUT = 10;
    /**
     * 分页参数
     */
    public static final int PAGE = 1;
    public static final int SIZE = 100;


    /**
     * 从数据库提取超过指定时间的、符合状态条件的订单数据
     */
    @Override
    public List<Order> fetchTimeoutOrder(int item, int totalSharingCount) {
        // 查询超时订单
        Example example = new Example(Order.class);
        Example.Criteria criteria = example.createCriteria();
        // 订单状态与支付状态条件
        criteria.andEqualTo("orderStatus", "0");
        criteria.andEqualTo("payStatus", "1");
        // The cutoff is now minus 10 minutes; for example, at 12:30 only orders created before
        // 12:20 match.
        Date currentTime = DateUtils.addMinutes(new Date(), -ORDER_TIME_OUT);
        // 超时时间
        criteria.andLessThan("createTime", currentTime);
        // 按分片取模筛选，只取属于当前分片的订单
        criteria.andCondition("id % " + totalSharingCount + "=" + item);
        // PageHelper affects the next query on this thread, so it must come directly before
        // selectByExample; page 1 of size 100 caps the result.
        PageHelper.startPage(PAGE, SIZE);
        return orderMapper.selectByExample(example);
    }
}
