package com.garrizo.cityplatform.trtc.model.impl;

import app.api.ApiClient;
import app.scheduler.DefaultSchedulerProvider;
import app.scheduler.SchedulerProvider;

import com.blankj.utilcode.util.LogUtils;
import com.garrizo.base.model.BaseResponse;
import com.garrizo.cityplatform.trtc.model.TUICalling;
import com.garrizo.cityplatform.trtc.model.impl.base.CallModel;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;

/**
 * Places calls: the CallModel goes to the callees as an IM signalling invitation, and the call room
 * (the invitation's id) is recorded on the server.
 */
public class TUICallingManager {

    private static final TUICallingManager instance = new TUICallingManager();

    // seconds a callee has to answer
    private static final int CALL_TIMEOUT = 30;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final SchedulerProvider schedulerProvider = DefaultSchedulerProvider.getInstance();

    public static TUICallingManager sharedInstance() {
        return instance;
    }

    private TUICallingManager() {
    }

    public void call(String[] userIds, TUICalling.Type type) {
        internalCall(userIds, null, type, TUICalling.Role.CALL);
    }

    /**
     * groupId is the IM group of a group call, or null to invite each callee alone. Only the CALL role
     * is placed from this app; the callee side is run by the call engine.
     */
    public void internalCall(String[] userIds, String groupId, TUICalling.Type type, TUICalling.Role role) {
        CallModel model = new CallModel();
        model.sender = V2TIMManager.getInstance().getLoginUser();
        model.timestamp = System.currentTimeMillis();
        model.timeout = CALL_TIMEOUT;
        model.invitedList = Arrays.asList(userIds);
        model.groupId = groupId;
        model.callType = type;
        String data = new Gson().toJson(model);

        V2TIMCallback callback = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i("call invitation sent");
            }

            @Override
            public void onError(int code, String desc) {
                LogUtils.e("call invitation failed, code is " + code + ", desc is " + desc);
            }
        };
        if (groupId != null) {
            String inviteId = V2TIMManager.getSignalingManager()
                    .inviteInGroup(groupId, model.invitedList, data, false, CALL_TIMEOUT, callback);
            recordRoom(inviteId, groupId);
        } else {
            for (String userId : userIds) {
                String inviteId = V2TIMManager.getSignalingManager()
                        .invite(userId, data, false, null, CALL_TIMEOUT, callback);
                recordRoom(inviteId, null);
            }
        }
    }

    // A failed invitation has no id and so no room to record.
    private void recordRoom(String roomId, String groupId) {
        if (roomId == null) {
            return;
        }
        Disposable disposable = ApiClient.getInstance().getService().recordImRoom(roomId, groupId)
                .observeOn(schedulerProvider.ui())
                .subscribeOn(schedulerProvider.io())
                .subscribe(response -> handleRecordRoomResponse(roomId, response), error -> handleRecordRoomError(roomId, error));
        compositeDisposable.add(disposable);
    }

    private void handleRecordRoomResponse(String roomId, BaseResponse response) throws Exception {
        LogUtils.i("im room " + roomId + " recorded: " + response.isSuccess());
    }

    private void handleRecordRoomError(String roomId, Throwable error) throws Exception {
        LogUtils.e("im room " + roomId + " not recorded", error);
    }
}
