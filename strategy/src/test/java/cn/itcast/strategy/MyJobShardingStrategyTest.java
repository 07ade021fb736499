/*
 * Checks how MyJobShardingStrategy splits sharding items over job instances. Items are dealt in
 * turn, with item i going to instance i mod n. An empty instance list gives an empty map, and
 * surplus instances still appear in the map with empty lists.
 */
package cn.itcast.strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dangdang.ddframe.job.lite.api.strategy.JobInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MyJobShardingStrategyTest {

    private final MyJobShardingStrategy strategy = new MyJobShardingStrategy();

    /**
     * Builds count instances with distinct ids instance-0, instance-1 and so on, so each one
     * becomes its own map key.
     */
    private static List<JobInstance> instances(int count) {
        List<JobInstance> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            result.add(new JobInstance("instance-" + i));
        }
        return result;
    }

    @Test
    void itemsAreDealtRoundRobin() {
        List<JobInstance> instances = instances(3);
        // Seven items over three instances: 0, 3 and 6 go to the first, 1 and 4 to the second, and
        // 2 and 5 to the third, so the first instance gets the extra item.
        Map<JobInstance, List<Integer>> result = strategy.sharding(instances, "job", 7);
        assertEquals(3, result.size());
        assertEquals(Arrays.asList(0, 3, 6), result.get(instances.get(0)));
        assertEquals(Arrays.asList(1, 4), result.get(instances.get(1)));
        assertEquals(Arrays.asList(2, 5), result.get(instances.get(2)));
    }

    @Test
    void noInstanceGivesAnEmptyMap() {
        assertTrue(strategy.sharding(Collections.emptyList(), "job", 7).isEmpty());
    }

    @Test
    void instancesBeyondTheItemsGetEmptyLists() {
        List<JobInstance> instances = instances(3);
        Map<JobInstance, List<Integer>> result = strategy.sharding(instances, "job", 2);
        assertEquals(Collections.singletonList(0), result.get(instances.get(0)));
        assertEquals(Collections.singletonList(1), result.get(instances.get(1)));
        assertEquals(Collections.emptyList(), result.get(instances.get(2)));
    }
}
