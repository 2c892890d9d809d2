/*
 * A single url string with no accessors in this class.
 */
package com.garrizo.base.model.face;

/**
 * 已保存的人脸图片
 */
public class FaceInfo {
    private String url;
}
