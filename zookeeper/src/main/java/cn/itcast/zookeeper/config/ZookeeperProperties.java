package cn.itcast.zookeeper.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 注册中心配置, read from elasticjob.zoookepper.* (the prefix is spelt as the code reads it).
 */
@ConfigurationProperties(prefix = "elasticjob.zoookepper")
public class ZookeeperProperties {

    // zookeeper地址列表, host:port[,host:port]
    private String serverLists;

    // 命名空间
    private String namespace;

    /**
     * Bound from elasticjob.zoookepper.server-lists; the test points it at its TestingServer's
     * connect string.
     */
    public String getServerLists() {
        return serverLists;
    }

    public void setServerLists(String serverLists) {
        this.serverLists = serverLists;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
