/*
 * Runtime annotation that marks a DataflowJob class; ElasticDataFlowJobConfiguration reads its
 * name, cron, shard count and flags to build and start that job.
 */
package cn.itcast.zookeeper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ElasticDataFlowJob {

    // 任务名称
    String name();

    // cron
    String cron();

    int shardingTotalCount() default 1;

    boolean streamingProcess() default false;

    boolean overwrite() default false;


}
