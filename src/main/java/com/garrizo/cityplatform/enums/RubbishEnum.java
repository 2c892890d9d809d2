/*
 * Maps the event type codes of AI waste-recognition alarms to constants with display labels;
 * fromType turns a code into a constant and getLabel gives its text.
 */
package com.garrizo.cityplatform.enums;

/**
 * 垃圾AI识别告警事件类型
 */
public enum RubbishEnum {
    OVERFLOW("1", "垃圾满溢"),
    LITTER("2", "垃圾落地"),
    MIXED("3", "混合投放"),
    DUMPING("4", "违规倾倒"),
    OTHER("", "其他事件");

    private final String type;
    private final String label;

    RubbishEnum(String type, String label) {
        this.type = type;
        this.label = label;
    }

    /**
     * Never null: an unknown type gives OTHER.
     */
    public static RubbishEnum fromType(String type) {
        for (RubbishEnum item : values()) {
            // A null type matches no constant, because equals runs on the constant's code, so it
            // gets OTHER as well.
            if (item != OTHER && item.type.equals(type)) {
                return item;
            }
        }
        return OTHER;
    }

    public String getLabel() {
        return label;
    }
}
