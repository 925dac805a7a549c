/*
 * Ranking event reusing ScoreListEvent's user list and count, tagged with its own success or
 * failure type given to the constructor.
 */
package com.bratalix.sdk.event.score;

/**
 * 等级排名
 */
public class LevelRankingEvent extends ScoreListEvent {

    public static enum EventType {

        GET_LEVEL_RANKING_SUCCESS,

        GET_LEVEL_RANKING_FAILED
    }

    private EventType mEvent;

    public LevelRankingEvent(EventType eventType, String msg) {
        super(msg);
        this.mEvent = eventType;
    }

    public EventType getEvent() {
        return mEvent;
    }
}
