/*
 * Fetches three class ranking lists from the server and delivers each result as an event on the
 * default EventBus. Callers reach this class only through the proxy that getInstance builds, so
 * each public void call is queued on the proxy's background thread and returns at once. The three
 * public methods differ only in the path and the two event factories they pass to sendList.
 * sendList builds the request, sends it, and turns the response or the failure into an event.
 */
package com.bratalix.sdk.manager.impl;

import android.content.Context;

import com.bratalix.rpc.proto.ScoreListRequest;
import com.bratalix.rpc.proto.ScoreListResponse;
import com.bratalix.sdk.event.score.ActiveRankingEvent;
import com.bratalix.sdk.event.score.AttendanceEvent;
import com.bratalix.sdk.event.score.LevelRankingEvent;
import com.bratalix.sdk.event.score.ScoreListEvent;
import com.bratalix.sdk.http.HttpClient;
import com.bratalix.sdk.http.RequestCallback;
import com.bratalix.sdk.manager.ScoreManager;
import com.bratalix.sdk.task.AsyncTaskProxyFactory;
import com.bratalix.sdk.utils.SerializeUtils;
import com.squareup.wire.Wire;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreManagerImpl implements ScoreManager {
    private static final Logger logger = LoggerFactory.getLogger(ScoreManagerImpl.class);

    /**
     * Holds the proxy, not the bare implementation, and is created once by getInstance.
     */
    private static ScoreManager instance;

    HttpClient httpClient = HttpClient.getInstance();

    private Context context;

    private ScoreManagerImpl() {
    }

    /**
     * Synchronized so that two first callers cannot build two proxies; every later call returns
     * the same one.
     */
    public static synchronized ScoreManager getInstance() {
        if (null == instance) {
            instance = AsyncTaskProxyFactory.getProxy((ScoreManager) new ScoreManagerImpl());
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
    public void getAttendanceBabyList(long classId) {
        logger.debug("ScoreManagerImpl::getAttendanceBabyList()");
        sendList("/score/attendance_list", classId,
                msg -> new AttendanceEvent(AttendanceEvent.EventType.GET_ATTENDANCE_LIST_SUCCESS, msg),
                msg -> new AttendanceEvent(AttendanceEvent.EventType.GET_ATTENDANCE_LIST_FAILED, msg));
    }

    @Override
    public void getActiveList(long classId) {
        logger.debug("ScoreManagerImpl::getActiveList()");
        sendList("/score/active_list", classId,
                msg -> new ActiveRankingEvent(ActiveRankingEvent.EventType.GET_ACTIVE_RANKING_SUCCESS, msg),
                msg -> new ActiveRankingEvent(ActiveRankingEvent.EventType.GET_ACTIVE_RANKING_FAILED, msg));
    }

    @Override
    public void getLevelList(long classId) {
        logger.debug("ScoreManagerImpl::getLevelList()");
        sendList("/score/level_list", classId,
                msg -> new LevelRankingEvent(LevelRankingEvent.EventType.GET_LEVEL_RANKING_SUCCESS, msg),
                msg -> new LevelRankingEvent(LevelRankingEvent.EventType.GET_LEVEL_RANKING_FAILED, msg));
    }

    /** 按消息造出一个榜单事件 */
    private interface EventMaker {
        ScoreListEvent make(String msg);
    }

    /**
     * Encodes classId into a ScoreListRequest and posts exactly one event per callback. On a
     * response, the success factory is called with a null message and the event is then filled
     * with the users and the count. On a failure, the failed factory receives the throwable's
     * message.
     */
    private void sendList(String path, long classId, final EventMaker success, final EventMaker failed) {
        byte[] request = new ScoreListRequest.Builder().classId(classId).build().toByteArray();
        httpClient.sendRequest(path, request, new RequestCallback() {
            @Override
            public void onResponse(byte[] responseBytes) throws IOException {
                ScoreListResponse response = SerializeUtils.parseFrom(responseBytes, ScoreListResponse.class);
                // Success events carry no message; the payload is set on the event afterwards.
                ScoreListEvent event = success.make(null);
                event.setFeedList(response.users);
                // Wire.get falls back to DEFAULT_COUNT when the server omitted count, so a
                // response without it still yields a number.
                event.setCount(Wire.get(response.count, ScoreListResponse.DEFAULT_COUNT));
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(failed.make(t.getMessage()));
            }
        });
    }
}
