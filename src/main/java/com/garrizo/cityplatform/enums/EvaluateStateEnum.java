/*
 * Maps the evaluation state codes sent by the server to constants with display labels; fromState
 * turns a code into a constant and getLabel gives the text to show.
 */
package com.garrizo.cityplatform.enums;

/**
 * 测评状态
 */
public enum EvaluateStateEnum {
    WAITING("0", "待评价"),
    FINISHED("1", "已评价"),
    UNKNOWN("", "未知状态");

    private final String state;
    private final String label;

    EvaluateStateEnum(String state, String label) {
        this.state = state;
        this.label = label;
    }

    /**
     * Never null: an unknown state gives UNKNOWN.
     */
    public static EvaluateStateEnum fromState(String state) {
        for (EvaluateStateEnum item : values()) {
            // A null state matches nothing, because equals is called on the constant's own code,
            // so null also falls through to UNKNOWN.
            if (item != UNKNOWN && item.state.equals(state)) {
                return item;
            }
        }
        return UNKNOWN;
    }

    public String getLabel() {
        return label;
    }
}
