/*
 * Starts one Elastic-Job dataflow scheduler for each Spring bean that carries @ElasticDataFlowJob
 * and implements DataflowJob. After injection, initJob reads the annotation on each such bean. It
 * builds the core, dataflow and lite configurations in that nested order, each wrapping the
 * previous one. It then hands them, with the shared registry center, to a SpringJobScheduler and
 * calls init. The class is loaded only when CoordinatorRegistryCenter is on the classpath.
 */
package cn.itcast.zookeeper.config;

import cn.itcast.zookeeper.annotation.ElasticDataFlowJob;

import com.dangdang.ddframe.job.api.dataflow.DataflowJob;
import com.dangdang.ddframe.job.config.JobCoreConfiguration;
import com.dangdang.ddframe.job.config.dataflow.DataflowJobConfiguration;
import com.dangdang.ddframe.job.lite.config.LiteJobConfiguration;
import com.dangdang.ddframe.job.lite.spring.api.SpringJobScheduler;
import com.dangdang.ddframe.job.reg.base.CoordinatorRegistryCenter;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(CoordinatorRegistryCenter.class)
public class ElasticDataFlowJobConfiguration {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Comes from the registry center bean; when no bean of this type exists, this required
     * injection fails at startup.
     */
    @Autowired
    private CoordinatorRegistryCenter coordinatorRegistryCenter;

    /**
     * Runs once after both fields are injected, so the context and registry center are available
     * when the jobs are built.
     */
    @PostConstruct
    public void initJob() {
        //获取所有被@ElasticDataFlowJob注解修饰的class的bean  考虑到有多个Job,所以用map   map key beanId
        Map<String, Object> beans = applicationContext.getBeansWithAnnotation(ElasticDataFlowJob.class);
        // The bean id is used only to fetch the bean; the job's name comes from the annotation
        // instead.
        for (String id : beans.keySet()) {
            Object o = beans.get(id);
            // Beans that carry the annotation but do not implement DataflowJob are skipped without
            // any message.
            if (o instanceof DataflowJob) {
                DataflowJob bean = (DataflowJob) o;
                // The job class name given to DataflowJobConfiguration is this bean's canonical
                // class name, while the scheduler below receives the bean instance itself.
                ElasticDataFlowJob annotation = bean.getClass().getAnnotation(ElasticDataFlowJob.class);
                //任务名称
                String name = annotation.name();
                //CRON
                String cron = annotation.cron();
                //是否覆盖
                boolean overwrite = annotation.overwrite();
                //分片数
                int shardingTotalCount = annotation.shardingTotalCount();
                //是否流式处理
                boolean streamingProcess = annotation.streamingProcess();

                //1)LiteJobConfiguration
                //1、JobCoreConfiguration ()
                JobCoreConfiguration dataflowCoreConfig = JobCoreConfiguration.newBuilder(name, cron, shardingTotalCount).build();
                //2、JobTypeConfig 即DataflowJobConfiguration
                DataflowJobConfiguration dataflowJobConfig = new DataflowJobConfiguration(
                        dataflowCoreConfig,
                        bean.getClass().getCanonicalName(), streamingProcess);
                //3、LiteJobConfiguration  即DataflowJobRootConfig
                LiteJobConfiguration dataflowJobRootConfig =
                        LiteJobConfiguration.newBuilder(dataflowJobConfig).overwrite(overwrite).build();//是否覆盖自动注册到zk的数据的最新数据

                //4、创建SpringJobScheduler并初始化，不带监听器和作业事件追踪配置
                new SpringJobScheduler(bean, //dataflowJob
                                       coordinatorRegistryCenter,
                                       dataflowJobRootConfig).init();
            }
        }
    }
}
