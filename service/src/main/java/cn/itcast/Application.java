package cn.itcast;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * Starts the order service; scanning from cn.itcast reaches the service, the sharding strategy and
 * the registry centre with its job registration.
 */
@SpringBootApplication
@MapperScan("cn.itcast.mapper")
public class Application {

    /**
     * Scanning cn.itcast.mapper is what makes OrderMapper an injectable bean; without it
     * OrderServiceImpl cannot be created.
     */
    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
