/*
 * Read-only counters allCount, finishCount and waiteCount, exposed by getters, each 0 when never
 * set.
 */
package com.garrizo.base.model.evaluate;

/**
 * 评价统计
 */
public class EvaluateStatistics {
    private int allCount;
    private int finishCount;
    private int waiteCount;

    public int getAllCount() {
        return allCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getWaiteCount() {
        return waiteCount;
    }
}
