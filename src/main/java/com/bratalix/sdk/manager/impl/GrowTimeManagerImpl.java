package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.sdk.manager.GrowTimeManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;

/** SKELETON: the SDK issues write the behaviour */
public class GrowTimeManagerImpl implements GrowTimeManager {

    private static GrowTimeManager instance;

    private Context context;

    private GrowTimeManagerImpl() {
    }

    public static synchronized GrowTimeManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy(((GrowTimeManager) new GrowTimeManagerImpl()));
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void getLatestGrowTimeList(long childUserId) {
    }

    @Override
    public void getHistoryGrowTimeList(long childUserId, int page) {
    }

    @Override
    public void addComment(String content, String identity, String replyToUserName, long feedId, long userId, Long replyToUserId) {
    }

    @Override
    public void deleteComment(long commentId) {
    }

    @Override
    public void deleteGrow(long feedId) {
    }

    @Override
    public void getGrowTimePhoto(long childUserId, long maxDate, int size) {
    }

    @Override
    public void editMediaInfo(long mediaId, String desc) {
    }

    @Override
    public void deleteMediaInfo(long mediaId) {
    }

    @Override
    public void isSynced(long childUserId) {
    }

    @Override
    public void getClassPhotoState(long childUserId) {
    }

    @Override
    public void getSyncStates(long userId) {
    }

    @Override
    public void syncFeed() {
    }

    @Override
    public void getSyncFeedProgress() {
    }
}
