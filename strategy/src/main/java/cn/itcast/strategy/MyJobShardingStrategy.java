/*
 * Splits a job's shard numbers across the running instances round-robin, so the instance at
 * position i in the list gets every shard number whose remainder modulo the instance count is i.
 * With 3 instances and 7 shards, instance 0 gets 0, 3, 6, instance 1 gets 1, 4 and instance 2 gets
 * 2, 5.
 */
package cn.itcast.strategy;

import com.dangdang.ddframe.job.lite.api.strategy.JobInstance;
import com.dangdang.ddframe.job.lite.api.strategy.JobShardingStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyJobShardingStrategy implements JobShardingStrategy{

    @Override
    public Map<JobInstance, List<Integer>> sharding(List<JobInstance> jobInstances, String jobName, int shardingTotalCount) {
        // Returning early also keeps getSharingItem from taking a remainder by zero.
        if (jobInstances.isEmpty()){
            return Collections.emptyMap();
        }
        Map<JobInstance, List<Integer>> allMap = new HashMap<>();
        List<Integer> allSharingItem = new ArrayList<>();
        // A total of zero or less leaves this list empty, so every instance is mapped to an empty
        // list.
        for (int i = 0; i < shardingTotalCount; i++) {
            allSharingItem.add(i);
        }

        for (int i = 0; i < jobInstances.size(); i++) {
            JobInstance jobInstance = jobInstances.get(i);
            List<Integer> sharingItem = getSharingItem(i, jobInstances.size(), allSharingItem);
            allMap.put(jobInstance,sharingItem);
        }

        return allMap;
    }

    // Assigns every item whose remainder modulo the instance count equals the instance's index
    private List<Integer> getSharingItem(int jobInstanceIndex,int size,List<Integer> allSharingItem){
        List<Integer> sharingItem = new ArrayList<>();
        for (Integer item : allSharingItem) {
            if (item % size == jobInstanceIndex){
                sharingItem.add(item);
            }
        }
        return sharingItem;
    }
}
