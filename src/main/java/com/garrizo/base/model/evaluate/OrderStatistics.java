/*
 * Read-only totals orderTotal, finish and unfinished, exposed by getters, each 0 when never set.
 */
package com.garrizo.base.model.evaluate;

/**
 * 工单统计
 */
public class OrderStatistics {
    private int orderTotal;
    private int finish;
    private int unfinished;

    public int getOrderTotal() {
        return orderTotal;
    }

    public int getFinish() {
        return finish;
    }

    public int getUnfinished() {
        return unfinished;
    }
}
