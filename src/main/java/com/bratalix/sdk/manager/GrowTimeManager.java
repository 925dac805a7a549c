/*
 * Asynchronous grow-record operations. Every method returns void and the impl reports results
 * through EventBus events, so callers subscribe to the matching event type instead of waiting on a
 * return value.
 */
package com.bratalix.sdk.manager;

import com.bratalix.sdk.modle.GrowMedia;

import java.util.List;

/**
 * 成长记录、时光相册、班级相册同步的manager, 结果以 growtime 包下的事件发出
 */
public interface GrowTimeManager extends BaseManager {

    void getLatestGrowTimeList(long childUserId);

    void getHistoryGrowTimeList(long childUserId, int page);

    /**
     * replyToUserId is boxed so it can be null; it is passed straight into the request builder.
     */
    void addComment(String content, String identity, String replyToUserName, long feedId, long userId, Long replyToUserId);

    void deleteComment(long commentId);

    void deleteGrow(long feedId);

    void getGrowTimePhoto(long childUserId, long maxDate, int size);

    void editMediaInfo(long mediaId, String desc);

    void deleteMediaInfo(long mediaId);

    void isSynced(long childUserId);

    void getClassPhotoState(long childUserId);

    void getSyncStates(long userId);

    void syncFeed();

    void getSyncFeedProgress();

    void getClassAlbumPhotos(long childUserId);

    void addGrow(long childUserId, String desc, List<GrowMedia> medias);
}
