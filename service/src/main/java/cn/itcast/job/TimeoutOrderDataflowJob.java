/*
 * Runs as an elastic dataflow job every five seconds over two sharding items. For each item,
 * fetchData asks OrderService for that item's timed-out orders, and the framework hands the
 * returned list to processData. processData only logs the order ids under the same item number.
 */
package cn.itcast.job;

import cn.itcast.pojo.Order;
import cn.itcast.service.OrderService;
import cn.itcast.zookeeper.annotation.ElasticDataFlowJob;

import com.dangdang.ddframe.job.api.ShardingContext;
import com.dangdang.ddframe.job.api.dataflow.DataflowJob;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 提取超时订单 as a dataflow job: fetchData takes the shard's timed-out orders, processData logs
 * their ids.
 */
@Component
@ElasticDataFlowJob(name = "timeoutOrderDataflowJob", cron = "0/5 * * * * ?", shardingTotalCount = 2)
public class TimeoutOrderDataflowJob implements DataflowJob<Order> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TimeoutOrderDataflowJob.class);

    @Autowired
    private OrderService orderService;

    @Override
    public List<Order> fetchData(ShardingContext shardingContext) {
        // Both the item and the total count go to the service, so with a total of 2 each item gets
        // its own share of the orders.
        return orderService.fetchTimeoutOrder(shardingContext.getShardingItem(),
                shardingContext.getShardingTotalCount());
    }

    @Override
    public void processData(ShardingContext shardingContext, List<Order> data) {
        LOGGER.info("dataflow job, item {}: timed-out orders {}", shardingContext.getShardingItem(),
                data.stream().map(Order::getId).collect(Collectors.toList()));
    }
}
