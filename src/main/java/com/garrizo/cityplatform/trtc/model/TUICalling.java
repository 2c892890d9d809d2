package com.garrizo.cityplatform.trtc.model;

/**
 * Call kinds and roles of the video-call module.
 */
public interface TUICalling {

    enum Type {
        AUDIO, VIDEO
    }

    enum Role {
        CALL, CALLED
    }
}
