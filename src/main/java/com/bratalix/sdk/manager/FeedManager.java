package com.bratalix.sdk.manager;

import com.bratalix.rpc.proto.FetchType;

/**
 * 圈子动态相关的manager
 */
public interface FeedManager extends BaseManager {

    /** 把一次分享记到圈子里 */
    void shareToQzq(boolean isPublic, String content, String title, String url, String iconUrl, String source);

    /** 记下这类数据最后一次拉取的时间 */
    void setLastFetchTime(FetchType type);
}
