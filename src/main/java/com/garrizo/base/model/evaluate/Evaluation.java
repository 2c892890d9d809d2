/*
 * Read-only evaluation record; every text field, createTime included, is kept as the string
 * received.
 */
package com.garrizo.base.model.evaluate;

/**
 * 评价记录
 */
public class Evaluation {
    /**
     * Boxed, so a missing id stays null rather than 0.
     */
    private Long id;
    private String createTime;
    private String districtName;
    private String roadName;
    private String communityName;
    private String state;
    private String type;
    private String address;
    private String sampleBox;
    /**
     * A plain int flag, 0 unless set.
     */
    private int isDeleted;

    public Long getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getRoadName() {
        return roadName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getSampleBox() {
        return sampleBox;
    }

    public int getIsDeleted() {
        return isDeleted;
    }
}
