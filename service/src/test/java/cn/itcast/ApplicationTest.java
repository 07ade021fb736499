/*
 * Boots the whole application against database order_job_test, which the URL has created on first
 * connection, and against an in-process ZooKeeper started before the context. Each test empties
 * t_order and writes back-dated rows through JdbcTemplate. It then checks OrderService directly,
 * or checks the captured log output and JOB_EXECUTION_LOG of the two scheduled jobs, polling with
 * waitFor because the jobs fire on their own five-second schedule.
 */
package cn.itcast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.itcast.pojo.Order;
import cn.itcast.service.OrderService;
import cn.itcast.strategy.MyJobShardingStrategy;

import com.dangdang.ddframe.job.reg.base.CoordinatorRegistryCenter;

import java.sql.Timestamp;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.curator.test.TestingServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The program as it is joined: its own database on MariaDB, and a ZooKeeper of curator-test.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:mysql://localhost:3306/order_job_test"
        + "?createDatabaseIfNotExist=true&nullDatabaseMeansCurrent=true")
@ExtendWith(OutputCaptureExtension.class)
class ApplicationTest {

    private static final long MINUTE = 60_000L;

    @Autowired
    private OrderService orderService;

    @Autowired
    private CoordinatorRegistryCenter registryCenter;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @DynamicPropertySource
    static void registryCentre(DynamicPropertyRegistry registry) throws Exception {
        // Starts a test ZooKeeper on a free port. Registering the getter as a supplier hands its
        // connect string to elasticjob.zoookepper.serverLists before the registry centre is built.
        TestingServer zookeeper = new TestingServer();
        registry.add("elasticjob.zoookepper.serverLists", zookeeper::getConnectString);
    }

    @BeforeEach
    void emptyOrders() {
        // Clears rows left by earlier tests, so id sets and counts only see this test's inserts.
        jdbcTemplate.update("DELETE FROM t_order");
    }

    private void insert(long id, String orderStatus, String payStatus, long minutesAgo) {
        // Back-dates create_time from the current clock: for example, minutesAgo 20 gives now
        // minus 1,200,000 ms.
        jdbcTemplate.update("INSERT INTO t_order (id, order_status, pay_status, create_time) VALUES (?, ?, ?, ?)",
                id, orderStatus, payStatus, new Timestamp(System.currentTimeMillis() - minutesAgo * MINUTE));
    }

    @Test
    void fetchTimeoutOrderTakesOnlyTheShardsTimedOutOrders() {
        // The test expects only 1 and 9 for item 1 of 2. Order 3 differs in order status, 5 in pay
        // status, 7 is only nine minutes old, and 2 matches in all else but has an even id while 1
        // and 9 are odd.
        insert(1, "0", "1", 20);
        insert(9, "0", "1", 11);
        insert(3, "1", "1", 20);
        insert(5, "0", "0", 20);
        insert(7, "0", "1", 9);
        insert(2, "0", "1", 20);
        Set<Long> ids = orderService.fetchTimeoutOrder(1, 2).stream().map(Order::getId).collect(Collectors.toSet());
        assertEquals(Set.of(1L, 9L), ids);
    }

    @Test
    void fetchTimeoutOrderGivesAtMostOneHundred() {
        // All 101 rows qualify and a single item takes them all, so only a cap explains the
        // expected 100.
        for (long id = 1; id <= 101; id++) {
            insert(id, "0", "1", 20);
        }
        assertEquals(100, orderService.fetchTimeoutOrder(0, 1).size());
    }

    @Test
    void bothJobsAreRegisteredAndFetchTheTimedOutOrders(CapturedOutput output) throws InterruptedException {
        // The stored job config must name the custom strategy class given in the annotation.
        assertTrue(registryCenter.get("/timeoutOrderSimpleJob/config")
                .contains(MyJobShardingStrategy.class.getCanonicalName()));
        assertNotNull(registryCenter.get("/timeoutOrderDataflowJob/config"));
        // Emptied so that the later count only sees runs recorded after this point.
        jdbcTemplate.update("DELETE FROM JOB_EXECUTION_LOG");
        insert(4, "0", "1", 20);
        insert(7, "0", "1", 20);
        // Order 4 is expected on item 0 and order 7 on item 1, and both jobs must log each one.
        waitFor(() -> output.getOut().contains("simple job, item 0: timed-out orders [4]")
                && output.getOut().contains("simple job, item 1: timed-out orders [7]")
                && output.getOut().contains("dataflow job, item 0: timed-out orders [4]")
                && output.getOut().contains("dataflow job, item 1: timed-out orders [7]"));
        waitFor(() -> jdbcTemplate.queryForObject("SELECT COUNT(*) FROM JOB_EXECUTION_LOG"
                + " WHERE job_name = 'timeoutOrderSimpleJob' AND is_success = 1", Integer.class) > 0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + MINUTE;
        // Polls every 200 ms. The deadline is checked only after the condition fails, so a
        // condition that has turned true always passes.
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(200);
        }
    }
}
