/*
 * Maps a waste category code to its display name. match checks the constants in declaration order
 * and falls back to the input itself.
 */
package com.garrizo.cityplatform.utils;

/**
 * 垃圾分类编码
 */
public enum ClassificationEnum {
    KITCHEN("1", "厨余垃圾"),
    RECYCLABLE("2", "可回收物"),
    HARMFUL("3", "有害垃圾"),
    OTHER("4", "其他垃圾");

    private final String code;
    private final String name;

    ClassificationEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 编码转名称，未知编码原样返回
     */
    public static String match(String type) {
        for (ClassificationEnum item : values()) {
            // A null type matches no constant and is returned as null.
            if (item.code.equals(type)) {
                return item.name;
            }
        }
        return type;
    }
}
