/*
 * Runs the grow-record, time-album and class-album calls against the server and turns each reply
 * into an EventBus event. Each public method builds a protobuf request, posts it to its own path
 * through HttpClient and attaches a callback. On success the callback parses the reply, maps the
 * proto types to the SDK's model classes and posts a success event; on failure it posts the
 * matching failure event with the error message. Most calls share one of three helpers:
 * sendGrowList for record lists, sendResult for calls answered by one result value, and
 * sendSyncInfo for sync status. Calls made on behalf of the logged-in parent read the user id from
 * LoginManagerImpl at call time.
 */
package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.app.gateway.brand.proto.AddCommentRequest;
import com.bratalix.app.gateway.brand.proto.AddCommentResponse;
import com.bratalix.app.gateway.brand.proto.AddGrowRequest;
import com.bratalix.app.gateway.brand.proto.BrandGrowInfo;
import com.bratalix.app.gateway.brand.proto.ChildStateRequest;
import com.bratalix.app.gateway.brand.proto.ClassAlbumResponse;
import com.bratalix.app.gateway.brand.proto.DeleteCommentRequest;
import com.bratalix.app.gateway.brand.proto.DeleteGrowRequest;
import com.bratalix.app.gateway.brand.proto.DeleteMediaRequest;
import com.bratalix.app.gateway.brand.proto.EditMediaRequest;
import com.bratalix.app.gateway.brand.proto.GrowCommentInfo;
import com.bratalix.app.gateway.brand.proto.GrowListRequest;
import com.bratalix.app.gateway.brand.proto.GrowListResponse;
import com.bratalix.app.gateway.brand.proto.GrowMediaInfo;
import com.bratalix.app.gateway.brand.proto.ResultResponse;
import com.bratalix.app.gateway.brand.proto.SyncRequest;
import com.bratalix.app.gateway.brand.proto.SyncStateResponse;
import com.bratalix.app.gateway.brand.proto.TimePhotoRequest;
import com.bratalix.app.gateway.brand.proto.TimePhotoResponse;
import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.event.growtime.AddGrowCommentEvent;
import com.bratalix.sdk.event.growtime.GrowEvent;
import com.bratalix.sdk.event.growtime.ReleaseEvent;
import com.bratalix.sdk.event.growtime.ResultEvent;
import com.bratalix.sdk.event.growtime.SyncInfoEvent;
import com.bratalix.sdk.event.growtime.TimePhotoEvent;
import com.bratalix.sdk.http.HttpClient;
import com.bratalix.sdk.http.RequestCallback;
import com.bratalix.sdk.manager.GrowTimeManager;
import com.bratalix.sdk.modle.BrandGrow;
import com.bratalix.sdk.modle.GrowComment;
import com.bratalix.sdk.modle.GrowMedia;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;
import com.bratalix.sdk.utils.SerializeUtils;
import com.squareup.wire.Wire;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrowTimeManagerImpl implements GrowTimeManager {
    private static final Logger logger = LoggerFactory.getLogger(GrowTimeManagerImpl.class);

    private static GrowTimeManager instance;

    HttpClient httpClient = HttpClient.getInstance();

    private Context context;

    private GrowTimeManagerImpl() {
    }

    /**
     * Caches the object that AsyncTaskProxyFactory.getProxy returns for the impl and hands that
     * object out.
     */
    public static synchronized GrowTimeManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy((GrowTimeManager) new GrowTimeManagerImpl());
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
        logger.debug("GrowTimeManagerImpl::getLatestGrowTimeList()");
        // No page is set here, unlike getHistoryGrowTimeList. Both methods go through sendGrowList
        // and differ only in path, page and event types.
        GrowListRequest request = new GrowListRequest.Builder().childUserId(childUserId).build();
        sendGrowList("/grow/latest_list", request, GrowEvent.EventType.GET_LATEST_GROW_SUCCESS, GrowEvent.EventType.GET_LATEST_GROW_FAILED);
    }

    /** page 从 1 起, 第 1 页就是最新的一页 */
    @Override
    public void getHistoryGrowTimeList(long childUserId, int page) {
        logger.debug("GrowTimeManagerImpl::getHistoryGrowTimeList()");
        GrowListRequest request = new GrowListRequest.Builder().childUserId(childUserId).page(page).build();
        sendGrowList("/grow/history_list", request, GrowEvent.EventType.GET_HISTORY_GROW_SUCCESS, GrowEvent.EventType.GET_HISTORY_GROW_FAILED);
    }

    /**
     * Shared reply handling for both list calls. Each BrandGrowInfo becomes a BrandGrow via
     * toBrandGrow, in server order, and the success event carries the list plus hasMore. success
     * and failed are final so that the anonymous callback can read them.
     */
    private void sendGrowList(String path, GrowListRequest request, final GrowEvent.EventType success, final GrowEvent.EventType failed) {
        httpClient.sendRequest(path, request.toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                GrowListResponse response = SerializeUtils.parseFrom(responseBytes, GrowListResponse.class);
                List<BrandGrow> grows = new ArrayList<BrandGrow>();
                for (BrandGrowInfo info : response.grows) {
                    grows.add(toBrandGrow(info));
                }
                GrowEvent event = new GrowEvent(success, null);
                event.setGrowList(grows);
                // Wire.get returns the default when the reply omits hasMore, so an absent field
                // reads as DEFAULT_HASMORE instead of null.
                event.setHasMore(Wire.get(response.hasMore, GrowListResponse.DEFAULT_HASMORE));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Throwable t) {
                // t.getMessage() can be null for a Throwable created without a message, in which
                // case subscribers get no error text.
                EventBus.getDefault().post(new GrowEvent(failed, t.getMessage()));
            }
        });
    }

    @Override
    public void addComment(String content, String identity, String replyToUserName, long feedId, long userId, Long replyToUserId) {
        logger.debug("GrowTimeManagerImpl::addComment()");
        // All six values go into the request unchanged, so a null replyToUserId leaves that field
        // unset.
        AddCommentRequest request = new AddCommentRequest.Builder().content(content).identity(identity)
                .replyToUserName(replyToUserName).feedId(feedId).userId(userId).replyToUserId(replyToUserId).build();
        httpClient.sendRequest("/grow/add_comment", request.toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                AddCommentResponse response = SerializeUtils.parseFrom(responseBytes, AddCommentResponse.class);
                AddGrowCommentEvent event = new AddGrowCommentEvent(AddGrowCommentEvent.EventType.ADD_GROWCOMMENT_SUCCESS, null);
                // The server returns the created comment. It is mapped with toGrowComment so
                // subscribers get its id and names as stored.
                event.setComment(toGrowComment(response.comment));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(new AddGrowCommentEvent(AddGrowCommentEvent.EventType.ADD_GROWCOMMENT_FAILED, t.getMessage()));
            }
        });
    }

    @Override
    public void deleteComment(long commentId) {
        logger.debug("GrowTimeManagerImpl::deleteComment()");
        // The delete, edit, sync and state calls all go through sendResult, varying only the path,
        // the request bytes and the two ResultEvent types.
        sendResult("/grow/delete_comment", new DeleteCommentRequest.Builder().commentId(commentId).build().toByteArray(),
                ResultEvent.EventType.DELETE_GROWCOMMENT_SUCCESS, ResultEvent.EventType.DELETE_GROWCOMMENT_FAILED);
    }

    @Override
    public void deleteGrow(long feedId) {
        logger.debug("GrowTimeManagerImpl::deleteGrow()");
        sendResult("/grow/delete_grow", new DeleteGrowRequest.Builder().feedId(feedId).build().toByteArray(),
                ResultEvent.EventType.DELETE_GROW_SUCCESS, ResultEvent.EventType.DELETE_GROW_FAILED);
    }

    /** maxDate 是上一页最后一个的创建时间, 第一页为 Long.MAX_VALUE */
    @Override
    public void getGrowTimePhoto(long childUserId, long maxDate, int size) {
        logger.debug("GrowTimeManagerImpl::getGrowTimePhoto()");
        // Paging example: the first call passes maxDate = Long.MAX_VALUE; if the last photo in the
        // reply has createDate 1500, the next call passes 1500. size is sent as given.
        TimePhotoRequest request = new TimePhotoRequest.Builder().childUserId(childUserId).maxDate(maxDate).size(size).build();
        httpClient.sendRequest("/grow/time_photo", request.toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                TimePhotoResponse response = SerializeUtils.parseFrom(responseBytes, TimePhotoResponse.class);
                TimePhotoEvent event = new TimePhotoEvent(TimePhotoEvent.EventType.GET_TIMEGPHOTO_SUCCESS, null);
                event.setGrowList(toGrowMedias(response.growMedias));
                // total and hasMore fall back to the proto defaults when absent, and the media
                // list is converted by toGrowMedias.
                event.setTotal(Wire.get(response.total, TimePhotoResponse.DEFAULT_TOTAL));
                event.setHasMore(Wire.get(response.hasMore, TimePhotoResponse.DEFAULT_HASMORE));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(new TimePhotoEvent(TimePhotoEvent.EventType.GET_TIMEGPHOTO_FAILED, t.getMessage()));
            }
        });
    }

    @Override
    public void editMediaInfo(long mediaId, String desc) {
        logger.debug("GrowTimeManagerImpl::editMediaInfo()");
        // desc is sent as given, so a null desc leaves the field unset.
        sendResult("/grow/edit_media", new EditMediaRequest.Builder().mediaId(mediaId).desc(desc).build().toByteArray(),
                ResultEvent.EventType.EDIT_MEDIA_SUCCESS, ResultEvent.EventType.EDIT_MEDIA_FAILED);
    }

    @Override
    public void deleteMediaInfo(long mediaId) {
        logger.debug("GrowTimeManagerImpl::deleteMediaInfo()");
        sendResult("/grow/delete_media", new DeleteMediaRequest.Builder().mediaId(mediaId).build().toByteArray(),
                ResultEvent.EventType.DELETE_MEDIA_SUCCESS, ResultEvent.EventType.DELETE_MEDIA_FAILED);
    }

    /** 结果: 这个孩子的记录是否和班级相册同步过 */
    @Override
    public void isSynced(long childUserId) {
        logger.debug("GrowTimeManagerImpl::isSynced()");
        // isSynced and getClassPhotoState send the same ChildStateRequest to different paths; the
        // answer is the result value on the ResultEvent.
        sendResult("/grow/is_synced", new ChildStateRequest.Builder().childUserId(childUserId).build().toByteArray(),
                ResultEvent.EventType.GET_IS_SYNCED_SUCCESS, ResultEvent.EventType.GET_IS_SYNCED_FAILED);
    }

    /** 结果: 班级相册里是否有这个孩子还不在记录里的照片 */
    @Override
    public void getClassPhotoState(long childUserId) {
        logger.debug("GrowTimeManagerImpl::getClassPhotoState()");
        sendResult("/grow/class_photo_state", new ChildStateRequest.Builder().childUserId(childUserId).build().toByteArray(),
                ResultEvent.EventType.GET_CLASSPHOTO_STATE_SUCCESS, ResultEvent.EventType.GET_CLASSPHOTO_STATE_FAILED);
    }

    @Override
    public void getSyncStates(long userId) {
        logger.debug("GrowTimeManagerImpl::getSyncStates()");
        // Unlike getSyncFeedProgress, this asks about the userId passed in, not the logged-in
        // account.
        sendSyncInfo("/grow/sync_states", userId,
                SyncInfoEvent.EventType.GET_SYNCSTATE_SUCCESS, SyncInfoEvent.EventType.GET_SYNCSTATE_FAILED);
    }

    /** 开始把登录账号下未同步的孩子的班级相册照片复制到他们的记录里 */
    @Override
    public void syncFeed() {
        logger.debug("GrowTimeManagerImpl::syncFeed()");
        // With nobody logged in, currentUserId gives 0, and that is what the server receives.
        sendResult("/grow/sync_feed", new SyncRequest.Builder().userId(currentUserId()).build().toByteArray(),
                ResultEvent.EventType.SYNC_GROW_SUCCESS, ResultEvent.EventType.SYNC_GROW_FALIED);
    }

    @Override
    public void getSyncFeedProgress() {
        logger.debug("GrowTimeManagerImpl::getSyncFeedProgress()");
        // Uses the same SyncRequest and reply shape as getSyncStates, but always for the logged-in
        // user.
        sendSyncInfo("/grow/sync_progress", currentUserId(),
                SyncInfoEvent.EventType.GET_SYNCFEED_PROGRESS_SUCCESS, SyncInfoEvent.EventType.GET_SYNCFEED_PROGRESS_FAILED);
    }

    /** 班级相册里这个孩子还没进记录的照片, 发布时可以选 (GrowMedia 的 id 是相册照片的 id) */
    @Override
    public void getClassAlbumPhotos(long childUserId) {
        logger.debug("GrowTimeManagerImpl::getClassAlbumPhotos()");
        ChildStateRequest request = new ChildStateRequest.Builder().childUserId(childUserId).build();
        httpClient.sendRequest("/grow/class_album", request.toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                ClassAlbumResponse response = SerializeUtils.parseFrom(responseBytes, ClassAlbumResponse.class);
                ReleaseEvent event = new ReleaseEvent(ReleaseEvent.EventType.GET_CLASSALBUM_SUCCESS, null);
                // Each photo keeps its album id through toGrowMedia; addGrow later uses that id to
                // tell album photos apart from uploads.
                event.setPhotoList(toGrowMedias(response.photos));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(new ReleaseEvent(ReleaseEvent.EventType.GET_CLASSALBUM_FAILED, t.getMessage()));
            }
        });
    }

    /**
     * 登录的家长给孩子发布一条记录。medias: 上传好的文件 (id 为 0, mediaType 和上传后的 url),
     * 或 getClassAlbumPhotos 给的班级相册照片 (id 不为 0)
     */
    @Override
    public void addGrow(long childUserId, String desc, List<GrowMedia> medias) {
        logger.debug("GrowTimeManagerImpl::addGrow()");
        List<GrowMediaInfo> uploaded = new ArrayList<GrowMediaInfo>();
        List<Long> albumPhotoIds = new ArrayList<Long>();
        // Splits medias by id. A non-zero id is sent only as an album photo id, while id 0 sends
        // only mediaType and url. For example, ids 0, 42, 0 give two uploaded entries and
        // albumPhotoIds [42]; order is kept within each list but not across the two lists. medias
        // must not be null.
        for (GrowMedia media : medias) {
            if (media.getId() != 0) {
                albumPhotoIds.add(media.getId());
            } else {
                uploaded.add(new GrowMediaInfo.Builder().mediaType(media.getMediaType()).url(media.getUrl()).build());
            }
        }
        // The parent is the logged-in user, or 0 if nobody is logged in; the child comes from the
        // caller.
        AddGrowRequest request = new AddGrowRequest.Builder().childUserId(childUserId).userId(currentUserId())
                .desc(desc).growMedias(uploaded).albumPhotoIds(albumPhotoIds).build();
        httpClient.sendRequest("/grow/add_grow", request.toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) {
                EventBus.getDefault().post(new ReleaseEvent(ReleaseEvent.EventType.ADD_GROW_SUCCESS, null));
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(new ReleaseEvent(ReleaseEvent.EventType.ADD_GROW_FAILED, t.getMessage()));
            }
        });
    }

    /**
     * Reads the current user from the local store on every call, so a login change is seen by the
     * next request. Returns 0 when no user is logged in.
     */
    private static long currentUserId() {
        User user = LoginManagerImpl.getInstance().getCurrentUser();
        return user == null ? 0L : user.getUserId();
    }

    /**
     * Shared by both sync-status calls. The request holds only userId. The event gets syncStatus,
     * defaulted when absent, and the syncChildren list as the proto objects, without conversion.
     */
    private void sendSyncInfo(String path, long userId, final SyncInfoEvent.EventType success, final SyncInfoEvent.EventType failed) {
        httpClient.sendRequest(path, new SyncRequest.Builder().userId(userId).build().toByteArray(), new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                SyncStateResponse response = SerializeUtils.parseFrom(responseBytes, SyncStateResponse.class);
                SyncInfoEvent event = new SyncInfoEvent(success, null);
                event.setSyncStatus(Wire.get(response.syncStatus, SyncStateResponse.DEFAULT_SYNCSTATUS));
                event.setGrowTimePhotoList(response.syncChildren);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(new SyncInfoEvent(failed, t.getMessage()));
            }
        });
    }

    /**
     * Takes already-encoded request bytes, so callers can send different request types. Every
     * reply is read as a ResultResponse, and its result, defaulted when absent, is put on the
     * event.
     */
    private void sendResult(String path, byte[] request, final ResultEvent.EventType success, final ResultEvent.EventType failed) {
        httpClient.sendRequest(path, request, new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                ResultResponse response = SerializeUtils.parseFrom(responseBytes, ResultResponse.class);
                ResultEvent event = new ResultEvent(success, null);
                event.setResult(Wire.get(response.result, ResultResponse.DEFAULT_RESULT));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(new ResultEvent(failed, t.getMessage()));
            }
        });
    }

    /**
     * Package-private static mapper from the proto record to BrandGrow. Only id and commentCount
     * are defaulted with Wire.get; the other fields are copied as-is and may be null. commentCount
     * is taken from its own field, not counted from the embedded comment list.
     */
    static BrandGrow toBrandGrow(BrandGrowInfo info) {
        BrandGrow grow = new BrandGrow();
        grow.setId(Wire.get(info.id, BrandGrowInfo.DEFAULT_ID));
        grow.setDay(info.day);
        grow.setTime(info.time);
        grow.setDesc(info.desc);
        grow.setEditUser(info.editUser);
        grow.setShareURL(info.shareURL);
        grow.setGrowMedias(toGrowMedias(info.growMedias));
        List<GrowComment> comments = new ArrayList<GrowComment>();
        for (GrowCommentInfo c : info.growComments) {
            comments.add(toGrowComment(c));
        }
        grow.setGrowComments(comments);
        grow.setCommentCount(Wire.get(info.commentCount, BrandGrowInfo.DEFAULT_COMMENTCOUNT));
        return grow;
    }

    /**
     * Maps in list order into a new list, so an empty input gives an empty list.
     */
    private static List<GrowMedia> toGrowMedias(List<GrowMediaInfo> infos) {
        List<GrowMedia> medias = new ArrayList<GrowMedia>();
        for (GrowMediaInfo info : infos) {
            medias.add(toGrowMedia(info));
        }
        return medias;
    }

    /**
     * id, mediaType and createDate are defaulted when absent; url, toUrl and desc stay null if the
     * reply omits them.
     */
    static GrowMedia toGrowMedia(GrowMediaInfo info) {
        GrowMedia media = new GrowMedia();
        media.setId(Wire.get(info.id, GrowMediaInfo.DEFAULT_ID));
        media.setMediaType(Wire.get(info.mediaType, GrowMediaInfo.DEFAULT_MEDIATYPE));
        media.setUrl(info.url);
        media.setToUrl(info.toUrl);
        media.setDesc(info.desc);
        media.setCreateDate(Wire.get(info.createDate, GrowMediaInfo.DEFAULT_CREATEDATE));
        return media;
    }

    /**
     * Both user ids are defaulted when absent; the names and content are copied as-is and may be
     * null.
     */
    static GrowComment toGrowComment(GrowCommentInfo info) {
        GrowComment comment = new GrowComment();
        comment.setId(Wire.get(info.id, GrowCommentInfo.DEFAULT_ID));
        comment.setUserId(Wire.get(info.userId, GrowCommentInfo.DEFAULT_USERID));
        comment.setUser(info.user);
        comment.setToUserId(Wire.get(info.toUserId, GrowCommentInfo.DEFAULT_TOUSERID));
        comment.setToUser(info.toUser);
        comment.setContent(info.content);
        return comment;
    }
}
