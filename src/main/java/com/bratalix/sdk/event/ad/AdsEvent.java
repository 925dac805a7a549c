/*
 * Event posted to report the outcome of an adsense fetch. It carries a type that tells success
 * from failure, the list of Adsense entries received, and a message passed to BaseEvent. The
 * public fields can be read directly or through the getters and setters.
 */
package com.bratalix.sdk.event.ad;

import com.bratalix.rpc.proto.Adsense;
import com.bratalix.sdk.event.BaseEvent;

import java.util.List;

public class AdsEvent extends BaseEvent {

    public static enum EventType {

        GET_ADSENSE_SUCCESS,

        GET_ADSENSE_FAIL
    }

    public List<Adsense> adsenseList;

    public AdsEvent.EventType mEvent;



    public List<Adsense> getAdsenseList() {
        return adsenseList;
    }

    public void setAdsenseList(List<Adsense> adsenseList) {
        this.adsenseList = adsenseList;
    }

    public AdsEvent.EventType getEvent() {
        return mEvent;
    }

    public void setEvent(AdsEvent.EventType mEvent) {
        this.mEvent = mEvent;
    }

    public AdsEvent(String msg) {
        super(msg);
    }

    public AdsEvent(EventType eventType, List<Adsense> list, String message) {
        super(message);
        this.adsenseList = list;
        this.mEvent = eventType;
    }

}
