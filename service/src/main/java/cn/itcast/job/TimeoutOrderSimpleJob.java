/*
 * Runs as an elastic simple job every five seconds over two sharding items, with
 * MyJobShardingStrategy deciding which instance takes which item. Each execute call fetches its
 * item's timed-out orders from OrderService and logs their ids in one step. The query and the log
 * format match the dataflow job.
 */
package cn.itcast.job;

import cn.itcast.pojo.Order;
import cn.itcast.service.OrderService;
import cn.itcast.strategy.MyJobShardingStrategy;
import cn.itcast.zookeeper.annotation.ElasticSimpleJob;

import com.dangdang.ddframe.job.api.ShardingContext;
import com.dangdang.ddframe.job.api.simple.SimpleJob;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 提取超时订单: each sharding item fetches its own timed-out orders and logs their ids.
 */
@Component
@ElasticSimpleJob(jobName = "timeoutOrderSimpleJob", corn = "0/5 * * * * ?", shardingTotalCount = 2,
        jobShardingStrategyClass = MyJobShardingStrategy.class)
public class TimeoutOrderSimpleJob implements SimpleJob {

    private static final Logger LOGGER = LoggerFactory.getLogger(TimeoutOrderSimpleJob.class);

    @Autowired
    private OrderService orderService;

    @Override
    public void execute(ShardingContext shardingContext) {
        // The item is read once, so the query and the log line name the same shard.
        int item = shardingContext.getShardingItem();
        List<Order> orders = orderService.fetchTimeoutOrder(item, shardingContext.getShardingTotalCount());
        LOGGER.info("simple job, item {}: timed-out orders {}", item,
                orders.stream().map(Order::getId).collect(Collectors.toList()));
    }
}
