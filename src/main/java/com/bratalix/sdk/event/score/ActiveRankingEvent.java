/*
 * Ranking event whose user list and count come from ScoreListEvent; it adds only its own success
 * or failure type, fixed at construction.
 */
package com.bratalix.sdk.event.score;

/**
 * 活跃达人榜
 */
public class ActiveRankingEvent extends ScoreListEvent {

    public static enum EventType {

        GET_ACTIVE_RANKING_SUCCESS,

        GET_ACTIVE_RANKING_FAILED
    }

    private EventType mEvent;

    public ActiveRankingEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }
}
