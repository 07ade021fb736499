/*
 * Runtime annotation that marks a SimpleJob class; ElasticSimpleJobConfiguration reads every
 * element to build the job's core and lite configurations, its listeners and its scheduler.
 */
package cn.itcast.zookeeper.annotation;

import com.dangdang.ddframe.job.lite.api.listener.ElasticJobListener;
import com.dangdang.ddframe.job.lite.api.strategy.JobShardingStrategy;
import com.dangdang.ddframe.job.lite.api.strategy.impl.AverageAllocationJobShardingStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ElasticSimpleJob {

    String jobName();

    /**
     * Holds the cron expression; it is passed unchanged as the cron argument of
     * JobCoreConfiguration.newBuilder.
     */
    String corn();

    /**
     * Number of shards the job is split into; with the default 1, a single shard runs the whole
     * job.
     */
    int shardingTotalCount() default 1;

    boolean overwrite() default false;

    //Job分片策略
    Class<? extends JobShardingStrategy> jobShardingStrategyClass() default AverageAllocationJobShardingStrategy.class;

    /**
     * 任务监听器.
     */
    Class<? extends ElasticJobListener>[] listeners() default {};

    /**
     * 是否开启失效转移.
     */
    boolean failover() default false;

    /**
     * 监听作业执行状态.
     */
    boolean monitorExecution() default false;

}
