/*
 * A Gson data holder for an evaluation request: filter values such as region ids, dates, user ids,
 * state and sort, each exposed through a plain getter and setter. Every field carries
 * @SerializedName with its own name, so the JSON keys stay the same if a field is renamed. Every
 * field also carries @Expose, so it is still written when Gson is built to skip fields without
 * that annotation. Nothing is validated or derived here; callers set the fields they need and hand
 * the object to Gson.
 */
package com.garrizo.base.model.evaluate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All fields are reference types, so any field left unset stays null. Gson's default settings
 * leave null fields out of the JSON instead of writing them as null.
 */
public class EvaluateReq {
    /**
     * Dates are held as free strings, with no format checked here. Whatever the caller sets is
     * sent exactly as given.
     */
    @SerializedName("beginDate")
    @Expose
    private String beginDate;

    @SerializedName("boxId")
    @Expose
    private String boxId;

    /**
     * The region ids use boxed Long rather than long, so an unset id stays null and is not sent as
     * 0.
     */
    @SerializedName("cityId")
    @Expose
    private Long cityId;

    @SerializedName("communityId")
    @Expose
    private Long communityId;

    @SerializedName("condition")
    @Expose
    private String condition;

    @SerializedName("createUserId")
    @Expose
    private Long createUserId;

    @SerializedName("districtId")
    @Expose
    private Long districtId;

    @SerializedName("endDate")
    @Expose
    private String endDate;

    /**
     * The value = form names the same key as the shorthand used on the other fields.
     */
    @SerializedName(value = "evaluationNo")
    @Expose
    private String evaluationNo;

    @SerializedName("evaluationType")
    @Expose
    private String evaluationType;

    @SerializedName("evaluationUserId")
    @Expose
    private Long evaluationUserId;

    @SerializedName("examineUserId")
    @Expose
    private Long examineUserId;

    @SerializedName("roadId")
    @Expose
    private Long roadId;

    /**
     * The sort value is passed through as given; this class neither checks nor interprets it.
     */
    @SerializedName("sort")
    @Expose
    private String sort;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * The getters return the stored references as they are, so an unset field reads back as null.
     */
    public String getBeginDate() {
        return this.beginDate;
    }

    public String getBoxId() {
        return this.boxId;
    }

    public Long getCityId() {
        return this.cityId;
    }

    public Long getCommunityId() {
        return this.communityId;
    }

    public String getCondition() {
        return this.condition;
    }

    public Long getCreateUserId() {
        return this.createUserId;
    }

    public Long getDistrictId() {
        return this.districtId;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getEvaluationNo() {
        return this.evaluationNo;
    }

    public String getEvaluationType() {
        return this.evaluationType;
    }

    public Long getEvaluationUserId() {
        return this.evaluationUserId;
    }

    public Long getExamineUserId() {
        return this.examineUserId;
    }

    public Long getRoadId() {
        return this.roadId;
    }

    public String getSort() {
        return this.sort;
    }

    public String getState() {
        return this.state;
    }

    public String getType() {
        return this.type;
    }

    /**
     * The setters store the value without checks, so null clears a field and a later call
     * overwrites an earlier one.
     */
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public void setDistrictId(Long districtId) {
        this.districtId = districtId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEvaluationNo(String evaluationNo) {
        this.evaluationNo = evaluationNo;
    }

    public void setEvaluationType(String evaluationType) {
        this.evaluationType = evaluationType;
    }

    public void setEvaluationUserId(Long evaluationUserId) {
        this.evaluationUserId = evaluationUserId;
    }

    public void setExamineUserId(Long examineUserId) {
        this.examineUserId = examineUserId;
    }

    public void setRoadId(Long roadId) {
        this.roadId = roadId;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }
}
