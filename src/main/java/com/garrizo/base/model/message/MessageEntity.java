/*
 * Read-only message record; the place is given as district, road and community names, while
 * eventType and businessId are plain strings.
 */
package com.garrizo.base.model.message;

/**
 * 消息: createTime 为毫秒时间戳, isRead 1 为已读
 */
public class MessageEntity {
    private String id;
    /**
     * A long, so new Date(getCreateTime()) gives the instant; 0 when never set.
     */
    private long createTime;
    /**
     * An int, so any value other than 1 counts as unread.
     */
    private int isRead;
    private String districtName;
    private String roadName;
    private String communityName;
    private String eventType;
    private String businessId;

    public String getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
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

    public String getEventType() {
        return eventType;
    }

    public String getBusinessId() {
        return businessId;
    }
}
