/*
 * Starts one Elastic-Job scheduler for each Spring bean that carries @ElasticSimpleJob and
 * implements SimpleJob. It follows the same path as the dataflow setup, with more options.
 * Failover goes on the core configuration, and the sharding strategy and monitorExecution go on
 * the lite configuration. Listener classes named in the annotation are instantiated by reflection.
 * Event tracing goes through the injected DataSource. All jobs share the one registry center, and
 * each gets its own SpringJobScheduler.
 */
package cn.itcast.zookeeper.config;

import cn.itcast.zookeeper.annotation.ElasticSimpleJob;

import com.dangdang.ddframe.job.api.simple.SimpleJob;
import com.dangdang.ddframe.job.config.JobCoreConfiguration;
import com.dangdang.ddframe.job.config.simple.SimpleJobConfiguration;
import com.dangdang.ddframe.job.event.JobEventConfiguration;
import com.dangdang.ddframe.job.event.rdb.JobEventRdbConfiguration;
import com.dangdang.ddframe.job.lite.api.listener.ElasticJobListener;
import com.dangdang.ddframe.job.lite.api.strategy.JobShardingStrategy;
import com.dangdang.ddframe.job.lite.config.LiteJobConfiguration;
import com.dangdang.ddframe.job.lite.spring.api.SpringJobScheduler;
import com.dangdang.ddframe.job.reg.base.CoordinatorRegistryCenter;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(CoordinatorRegistryCenter.class)
public class ElasticSimpleJobConfiguration {

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private CoordinatorRegistryCenter coordinatorRegistryCenter;

    /**
     * Required; every simple job's tracing configuration wraps this same DataSource, so job events
     * of all annotated jobs are recorded through it.
     */
    @Autowired
    private DataSource dataSource;

    /**
     * The declared exceptions come from creating listener instances. If one is thrown, it leaves
     * initJob and fails this bean's initialization, while jobs set up in earlier loop iterations
     * have already had init called.
     */
    @PostConstruct
    public void initJob() throws IllegalAccessException, InstantiationException {
        //获取所有被@ElasticSimpleJob注解修饰的class的bean  考虑到有多个Job,所以用map   map key beanId
        Map<String, Object> beans = applicationContext.getBeansWithAnnotation(ElasticSimpleJob.class);
        for (String id : beans.keySet()) {
            Object bean = beans.get(id);
            // Annotated beans that do not implement SimpleJob are skipped silently.
            if (bean instanceof SimpleJob) {
                ElasticSimpleJob annotation = bean.getClass().getAnnotation(ElasticSimpleJob.class);
                String jobName = annotation.jobName();
                String corn = annotation.corn(); //秒、分、时、日、月、周、年(可选)
                int shardingTotalCount = annotation.shardingTotalCount();
                //是否覆盖
                boolean overwrite = annotation.overwrite();
                //1)LiteJobConfiguration
                //1、JobCoreConfiguration ()
                boolean failover = annotation.failover(); //是否开启失效转移
                boolean monitorExecution = annotation.monitorExecution();//是否监控作业运行时状态
                // Defaults to AverageAllocationJobShardingStrategy; only the class's canonical
                // name is passed to the lite configuration.
                Class<? extends JobShardingStrategy> shardingStrategyClass = annotation.jobShardingStrategyClass(); //获取分片策略

                // Empty by default, which yields a zero-length listener array and a scheduler with
                // no listeners.
                Class<? extends ElasticJobListener>[] listeners = annotation.listeners();

                // Failover is set on the core configuration; monitorExecution and the sharding
                // strategy are set on the lite configuration below.
                JobCoreConfiguration simpleCoreConfig = JobCoreConfiguration.newBuilder(jobName, corn, shardingTotalCount)
                        .failover(failover) //是否开启失效转移
                        .build();
                //2、JobTypeConfig 即SimpleJobConfiguration
                SimpleJobConfiguration simpleJobConfig = new SimpleJobConfiguration(
                        simpleCoreConfig,
                        bean.getClass().getCanonicalName());
                //3、LiteJobConfiguration  即SimpleJobRootConfig
                LiteJobConfiguration simpleJobRootConfig =
                        LiteJobConfiguration.newBuilder(simpleJobConfig)
                        .jobShardingStrategyClass(shardingStrategyClass.getCanonicalName()) //配置Job分片策略
                        .overwrite(overwrite)//是否覆盖自动注册到zk的数据的最新数据
                        .monitorExecution(monitorExecution)//是否监控作业运行时状态
                        .build();

                //监听
                ElasticJobListener[] elasticJobListeners = new ElasticJobListener[listeners.length];
                for (int i = 0; i < listeners.length; i++) {
                    // Needs an accessible no-argument constructor. Each job gets fresh listener
                    // objects, so two jobs naming the same listener class hold two separate
                    // instances.
                    elasticJobListeners[i] = listeners[i].newInstance();
                }
                /**
                 * 4、new SpringJobScheduler(job, regCenter, liteJobConf, jobEventConfig, listener1, listener2).init();
                 * 有listeners和jobEventConfig
                 */

                //作业事件追踪配置
                JobEventConfiguration jobEventConfiguration = new JobEventRdbConfiguration(dataSource);

                // The instanceof check above makes this cast hold; this overload takes the tracing
                // configuration and the listener array.
                new SpringJobScheduler((SimpleJob) bean, //simpleJob
                                       coordinatorRegistryCenter,
                                       simpleJobRootConfig,
                                       jobEventConfiguration,  //作业事件追踪配置
                                       elasticJobListeners //监听器
                ).init();
            }
        }
    }
}
