/*
 * Exercises the Wire protocol messages. Each message built through its Builder is encoded, parsed
 * back with a Wire instance, and compared by equality, hash code and re-encoded bytes. A second
 * test checks that a builder missing a required field throws IllegalStateException naming that
 * field.
 */
package com.bratalix.rpc.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.util.Arrays;

import org.junit.Test;

/** The wire messages: encode/decode round trips and required-field checks. */
public class WireMessagesTest {

    /**
     * A Wire with no extensions registered, used only to parse.
     */
    private final Wire wire = new Wire();

    private <T extends Message> void assertRoundTrip(T msg) throws Exception {
        byte[] bytes = msg.toByteArray();
        @SuppressWarnings("unchecked")
        T back = (T) wire.parseFrom(bytes, msg.getClass());
        assertEquals(msg, back);
        assertEquals(msg.hashCode(), back.hashCode());
        // Identical re-encoded bytes show that decoding kept every field and added none.
        assertArrayEquals(bytes, back.toByteArray());
    }

    private static Adsense ad(String title) {
        // All five fields are set, so the ad builds; assertMissing leaves out nickname.
        return new Adsense.Builder().title(title).img("img").url("url").avatar("a").nickname("n").build();
    }

    @Test
    public void messagesRoundTrip() throws Exception {
        assertRoundTrip(new FetchAdsenseRequest.Builder().size(3).build());
        assertRoundTrip(new FetchAdsenseResponse.Builder().adsense(Arrays.asList(ad("一"), ad("二"))).build());
        assertRoundTrip(new ArticleDetailRequest.Builder().articleId(7L).build());
        SendNoticeInfo info = new SendNoticeInfo.Builder().msg("通知").userIds(Arrays.asList(1L, 2L)).build();
        assertRoundTrip(info);
        assertRoundTrip(new SendNoticeInfoRequest.Builder().sendNoticeInfo(info).build());
        // A response with no fields set must still round trip.
        assertRoundTrip(new SendNoticeInfoResponse.Builder().build());
        assertRoundTrip(new ArticleDetail.Builder().id(1L).title("t").typeId(2L).typeName("tn").titleImage("ti")
                .description("d").copyright("c").content("body").recommend(true).publishOn(3L).hits(4L)
                .like(5L).createOn(6L).updateOn(7L).build());
    }

    @Test
    public void buildRefusesMissingRequiredFields() {
        // Each builder omits the named field, and build() must refuse it.
        assertMissing(new Adsense.Builder().title("t").img("i").url("u").avatar("a"), "nickname");
        assertMissing(new ArticleDetailRequest.Builder(), "articleId");
        assertMissing(new SendNoticeInfo.Builder().userIds(Arrays.asList(1L)), "msg");
        assertMissing(new SendNoticeInfoRequest.Builder(), "sendNoticeInfo");
        assertMissing(new ArticleDetail.Builder().id(1L), "title");
    }

    private static void assertMissing(Message.Builder<?> builder, String field) {
        try {
            builder.build();
            fail("built without " + field);
        } catch (IllegalStateException e) {
            // The exception message doubles as the assertion text, so a failure shows what build()
            // actually reported.
            assertTrue(e.getMessage(), e.getMessage().contains(field));
        }
    }
}
