/*
 * Creates the ZooKeeper-backed CoordinatorRegistryCenter bean that both job configurations inject.
 * It is built from the server list and namespace in ZookeeperProperties. It is active only when
 * the elasticjob.zoookepper.serverLists property is set.
 */
package cn.itcast.zookeeper.config;

import com.dangdang.ddframe.job.reg.base.CoordinatorRegistryCenter;
import com.dangdang.ddframe.job.reg.zookeeper.ZookeeperConfiguration;
import com.dangdang.ddframe.job.reg.zookeeper.ZookeeperRegistryCenter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(value = {ZookeeperProperties.class})
//通过属性elasticjob.zoookepper.serverLists来决定是否启用此配置
@ConditionalOnProperty(prefix = "elasticjob.zoookepper",name = "serverLists")
public class ZookeeperConfigurarion {

    @Autowired
    private ZookeeperProperties zookeeperProperties;

    @Bean
    public CoordinatorRegistryCenter createRegistryCenter() {
        CoordinatorRegistryCenter regCenter = new ZookeeperRegistryCenter(new ZookeeperConfiguration(zookeeperProperties.getServerLists(), zookeeperProperties.getNamespace()));
        // init is called before the bean is returned, so the registry center is initialized before
        // any job scheduler receives it.
        regCenter.init();
        return regCenter;


    }
}
