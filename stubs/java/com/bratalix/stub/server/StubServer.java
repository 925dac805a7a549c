// Server replacement (not the app's backend): a loopback HTTP server answering the SDK's paths.
package com.bratalix.stub.server;

import static com.bratalix.sdk.utils.SerializeUtils.parseFrom;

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
import com.bratalix.app.gateway.brand.proto.MediaType;
import com.bratalix.app.gateway.brand.proto.ResultResponse;
import com.bratalix.app.gateway.brand.proto.SyncChild;
import com.bratalix.app.gateway.brand.proto.SyncRequest;
import com.bratalix.app.gateway.brand.proto.SyncStateResponse;
import com.bratalix.app.gateway.brand.proto.SyncStatus;
import com.bratalix.app.gateway.brand.proto.TimePhotoRequest;
import com.bratalix.app.gateway.brand.proto.TimePhotoResponse;
import com.bratalix.rpc.proto.Adsense;
import com.bratalix.rpc.proto.FetchAdsenseRequest;
import com.bratalix.rpc.proto.FetchAdsenseResponse;
import com.bratalix.rpc.proto.MedalInfo;
import com.bratalix.rpc.proto.ScoreListRequest;
import com.bratalix.rpc.proto.ScoreListResponse;
import com.bratalix.rpc.proto.ScoreUser;
import com.bratalix.rpc.proto.ShareToQzqRequest;
import com.bratalix.rpc.proto.ShareToQzqResponse;
import com.bratalix.rpc.proto.UpdateUserInfoRequest;
import com.bratalix.rpc.proto.UploadFileRequest;
import com.bratalix.rpc.proto.UploadFileResponse;
import com.bratalix.rpc.proto.UserInfo;
import com.bratalix.rpc.proto.UserInfoRequest;
import com.bratalix.rpc.proto.UserInfoResponse;
import com.bratalix.sdk.utils.IOUtils;
import com.bratalix.stub.server.StubData.AlbumPhoto;
import com.bratalix.stub.server.StubData.Comment;
import com.bratalix.stub.server.StubData.Grow;
import com.bratalix.stub.server.StubData.Media;
import com.bratalix.stub.server.StubData.Person;
import com.bratalix.stub.server.StubData.Refused;
import com.bratalix.stub.server.StubData.SyncJob;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身 (server replacement): 应用的后台拿不到, 这个小 HTTP 服务器 (JDK 的 com.sun.net.httpserver)
 * 用同样的协议消息回答 SDK 各个 manager 用到的每个路径。状态在内存里 (StubData, 由 stubs/data/seed.txt 起头),
 * 每个回复都由状态和请求算出来; 上传的文件存下并在返回的地址上用 GET 提供, 种子里的图片、视频和网页也一样。
 * SDK 通过系统属性 bratalix.server 找到它 (url() 的值)。
 */
public class StubServer {

    /** 成长记录每页的条数 */
    static final int PAGE_SIZE = 10;
    /** 每问一次同步进度, 每个孩子复制的照片数 */
    static final int SYNC_STEP = 2;

    private interface Route {
        Message answer(byte[] body) throws IOException;
    }

    private final StubData data = new StubData();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer server;

    public StubServer() {
        routes();
    }

    /** 在本机回环地址上启动; port 为 0 时用一个空闲端口。返回端口 */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("端口 " + port + " 用不了", e);
        }
        server.createContext("/", exchange -> serve(exchange));
        server.start();
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- 登录替身用: 服务器知道的账号和它的孩子 (relation 是孩子和账号的关系) ----

    public UserInfo accountInfo(String account) {
        synchronized (data) {
            return userInfo(data.account(account));
        }
    }

    public List<UserInfo> childrenInfo(long userId) {
        synchronized (data) {
            List<UserInfo> list = new ArrayList<UserInfo>();
            for (Person c : data.children(userId)) {
                list.add(userInfo(c));
            }
            return list;
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        String type = "application/x-protobuf";
        byte[] reply;
        try {
            byte[] body = IOUtils.readAll(ex.getRequestBody());
            synchronized (data) {
                if ("GET".equals(ex.getRequestMethod())) {
                    type = contentType(path);
                    reply = get(path);
                } else {
                    Route route = routes.get(path);
                    if (route == null) {
                        throw new Refused("没有这个路径: " + path);
                    }
                    reply = route.answer(body).toByteArray();
                }
            }
        } catch (IOException e) {
            code = 400;
            type = "text/plain; charset=utf-8";
            reply = ("请求无法解析: " + e.getMessage()).getBytes("UTF-8");
        } catch (Refused e) {
            code = "GET".equals(ex.getRequestMethod()) ? 404 : 400;
            type = "text/plain; charset=utf-8";
            reply = e.getMessage().getBytes("UTF-8");
        } catch (RuntimeException e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            reply = ("服务器出错: " + e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** GET: 文件 (/files/), 网页 (/page/), 记录和勋章的分享页 (/share/grow/ID, /share/medal/ID) */
    private byte[] get(String path) throws IOException {
        if (path.startsWith("/files/") || path.startsWith("/page/")) {
            String name = path.substring(path.indexOf('/', 1) + 1);
            byte[] bytes = data.uploads.get(name);
            if (bytes == null && name.startsWith("seed") && !name.contains("/")) {
                InputStream in = StubServer.class.getResourceAsStream("/" + name);
                bytes = in == null ? null : IOUtils.readAll(in);
            }
            if (bytes == null) {
                throw new Refused("没有这个文件");
            }
            return bytes;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (path.startsWith("/share/grow/")) {
            Grow g = data.grow(Long.parseLong(path.substring(12)));
            html.append("<h1>").append(data.child(g.childId).nickname).append(" ").append(g.day).append("</h1><p>")
                    .append(g.desc).append("</p>");
            for (Media m : g.medias) {
                html.append("<img src=\"").append(abs(m.file)).append("\">");
            }
        } else if (path.startsWith("/share/medal/")) {
            Person p = data.user(Long.parseLong(path.substring(13)));
            html.append("<h1>").append(p.nickname).append("的勋章</h1>");
            for (long id : p.medals) {
                html.append("<p><img src=\"").append(abs(data.medals.get(id).icon)).append("\">")
                        .append(data.medals.get(id).name).append("</p>");
            }
        } else {
            throw new Refused("没有这个页面");
        }
        return html.append("</body></html>").toString().getBytes("UTF-8");
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        } else if (path.startsWith("/page/") || path.startsWith("/share/")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** 状态里的文件地址是 /files/名字; 回复时拼成完整地址 */
    private String abs(String path) {
        return path != null && path.startsWith("/") ? url() + path : path;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- 每个路径的回答 ----

    private void routes() {
        routes.put("/fetch_adsense", body -> {
            int size = Wire.get(parseFrom(body, FetchAdsenseRequest.class).size, FetchAdsenseRequest.DEFAULT_SIZE);
            List<Adsense> list = new ArrayList<Adsense>();
            for (int i = 0; i < size && i < data.ads.size(); i++) {
                StubData.Ad a = data.ads.get(i);
                list.add(new Adsense.Builder().title(a.title).img(abs(a.img)).url(abs(a.url))
                        .avatar(abs(a.avatar)).nickname(a.nickname).build());
            }
            return new FetchAdsenseResponse.Builder().adsense(list).build();
        });
        routes.put("/get_user_info", body -> {
            Person p = data.user(parseFrom(body, UserInfoRequest.class).userId);
            return new UserInfoResponse.Builder().user(userInfo(p)).build();
        });
        routes.put("/update_user_info", body -> {
            UserInfo u = parseFrom(body, UpdateUserInfoRequest.class).user;
            Person p = data.user(u.userId);
            if (u.customName != null) {
                p.customName = u.customName;
            }
            if (u.avatar != null) {
                p.avatar = u.avatar;
            }
            return new UserInfoResponse.Builder().user(userInfo(p)).build();
        });
        routes.put("/upload_file", body -> {
            UploadFileRequest r = parseFrom(body, UploadFileRequest.class);
            long id = data.nextId++;
            String name = "up" + id + "_" + r.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            data.uploads.put(name, r.data.toByteArray());
            return new UploadFileResponse.Builder().fileUrl(url() + "/files/" + name).build();
        });
        routes.put("/share_to_qzq", body -> {
            Person p = data.user(parseFrom(body, ShareToQzqRequest.class).userId);
            Integer count = data.shares.get(p.id);
            data.shares.put(p.id, count == null ? 1 : count + 1);
            return new ShareToQzqResponse.Builder().shareCount(data.shares.get(p.id)).build();
        });
        routes.put("/score/attendance_list", body -> {
            StubData.SchoolClass c = data.schoolClass(parseFrom(body, ScoreListRequest.class).classId);
            List<Person> list = new ArrayList<Person>();
            for (Person p : data.users.values()) {
                if (p.parentId != 0 && p.classId == c.id && p.attendance >= c.schoolDays) {
                    list.add(p);
                }
            }
            return scoreList(list);
        });
        routes.put("/score/active_list", body -> {
            List<Person> list = new ArrayList<Person>();
            for (Person p : data.parentsIn(data.schoolClass(parseFrom(body, ScoreListRequest.class).classId).id)) {
                if (p.activeTimes > 0 || p.isFirst) {
                    list.add(p);
                }
            }
            // 次数多的在前, 首次活跃的 (0 次) 排在后面
            Collections.sort(list, (a, b) -> b.activeTimes - a.activeTimes);
            return scoreList(list);
        });
        routes.put("/score/level_list", body -> {
            List<Person> list = data.parentsIn(data.schoolClass(parseFrom(body, ScoreListRequest.class).classId).id);
            Collections.sort(list, (a, b) -> b.level - a.level);
            return scoreList(list);
        });
        // 最新的一页就是第 1 页 (请求里没有 page)
        Route growList = body -> {
            GrowListRequest r = parseFrom(body, GrowListRequest.class);
            return growPage(r.childUserId, Wire.get(r.page, 1));
        };
        routes.put("/grow/latest_list", growList);
        routes.put("/grow/history_list", growList);
        routes.put("/grow/add_comment", body -> {
            AddCommentRequest r = parseFrom(body, AddCommentRequest.class);
            if (blank(r.content)) {
                throw new Refused("评论不能为空");
            }
            Grow g = data.grow(r.feedId);
            Person commenter = data.user(r.userId);
            Comment c = new Comment();
            c.id = data.nextId++;
            c.userId = commenter.id;
            // 评论者的名字带上身份: "乐乐妈妈"; 没有身份时用昵称
            c.user = blank(r.identity) ? commenter.nickname : data.child(g.childId).nickname + r.identity;
            if (r.replyToUserId != null) {
                c.toUserId = r.replyToUserId;
                c.toUser = r.replyToUserName;
            }
            c.content = r.content;
            g.comments.add(c);
            return new AddCommentResponse.Builder().comment(commentInfo(c)).build();
        });
        routes.put("/grow/delete_comment", body -> {
            long id = parseFrom(body, DeleteCommentRequest.class).commentId;
            for (Grow g : data.grows) {
                for (Iterator<Comment> it = g.comments.iterator(); it.hasNext(); ) {
                    if (it.next().id == id) {
                        it.remove();
                        return result(true);
                    }
                }
            }
            throw new Refused("这条评论不存在");
        });
        routes.put("/grow/delete_grow", body -> {
            data.grows.remove(data.grow(parseFrom(body, DeleteGrowRequest.class).feedId));
            return result(true);
        });
        routes.put("/grow/time_photo", body -> {
            TimePhotoRequest r = parseFrom(body, TimePhotoRequest.class);
            long maxDate = Wire.get(r.maxDate, Long.MAX_VALUE);
            int size = Wire.get(r.size, 20);
            List<Media> all = data.photosOf(r.childUserId);
            List<GrowMediaInfo> page = new ArrayList<GrowMediaInfo>();
            int before = 0;
            for (Media m : all) {
                if (m.createDate < maxDate) {
                    if (page.size() < size) {
                        page.add(mediaInfo(m));
                    }
                    before++;
                }
            }
            return new TimePhotoResponse.Builder().growMedias(page).total((long) all.size())
                    .hasMore(before > page.size()).build();
        });
        routes.put("/grow/edit_media", body -> {
            EditMediaRequest r = parseFrom(body, EditMediaRequest.class);
            data.media(r.mediaId).desc = r.desc;
            return result(true);
        });
        routes.put("/grow/delete_media", body -> {
            Media m = data.media(parseFrom(body, DeleteMediaRequest.class).mediaId);
            for (Grow g : data.grows) {
                g.medias.remove(m);
            }
            return result(true);
        });
        routes.put("/grow/is_synced", body -> {
            return result(data.child(parseFrom(body, ChildStateRequest.class).childUserId).synced);
        });
        routes.put("/grow/class_photo_state", body -> {
            Person c = data.child(parseFrom(body, ChildStateRequest.class).childUserId);
            return result(!data.albumOf(c.id, true).isEmpty());
        });
        routes.put("/grow/class_album", body -> {
            Person c = data.child(parseFrom(body, ChildStateRequest.class).childUserId);
            List<GrowMediaInfo> photos = new ArrayList<GrowMediaInfo>();
            for (AlbumPhoto a : data.albumOf(c.id, true)) {
                photos.add(new GrowMediaInfo.Builder().id(a.id).mediaType(MediaType.PICT).url(abs(a.file))
                        .desc(a.desc).createDate(a.date).build());
            }
            return new ClassAlbumResponse.Builder().photos(photos).build();
        });
        routes.put("/grow/add_grow", body -> {
            AddGrowRequest r = parseFrom(body, AddGrowRequest.class);
            Person child = data.child(r.childUserId);
            Person editor = data.user(r.userId);
            List<Media> medias = new ArrayList<Media>();
            for (GrowMediaInfo info : r.growMedias) {
                MediaType type = Wire.get(info.mediaType, MediaType.PICT);
                if (type != MediaType.PICT && type != MediaType.VIDEO) {
                    throw new Refused("只能发布照片或视频");
                }
                Media m = new Media();
                m.type = type.getValue();
                m.file = data.uploaded(info.url);
                medias.add(m);
            }
            List<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();
            for (long id : r.albumPhotoIds) {
                AlbumPhoto a = data.albumPhoto(id);
                if (a.childId != child.id || a.copied || photos.contains(a)) {
                    throw new Refused("这张照片不能再放进记录: " + id);
                }
                photos.add(a);
            }
            if (medias.isEmpty() && photos.isEmpty()) {
                throw new Refused("请选择照片或视频");
            }
            data.release(child.id, editor.nickname, r.desc, medias, photos);
            return result(true);
        });
        routes.put("/grow/sync_states", body -> {
            long userId = parseFrom(body, SyncRequest.class).userId;
            data.user(userId);
            SyncStatus status = SyncStatus.SYNCED;
            List<SyncChild> list = new ArrayList<SyncChild>();
            for (Person c : data.children(userId)) {
                if (c.classId == 0) {
                    continue;
                }
                // 同步过的孩子: 已复制进记录的照片数; 从没同步过的: 0
                int copied = 0;
                if (c.synced) {
                    copied = data.albumOf(c.id, false).size() - data.albumOf(c.id, true).size();
                } else {
                    status = SyncStatus.UN_SYNC;
                }
                list.add(new SyncChild.Builder().childName(c.nickname)
                        .totalCount(copied).curCount(copied).build());
            }
            return new SyncStateResponse.Builder().syncStatus(status).syncChildren(list).build();
        });
        routes.put("/grow/sync_feed", body -> {
            data.startSync(parseFrom(body, SyncRequest.class).userId);
            return result(true);
        });
        routes.put("/grow/sync_progress", body -> {
            boolean done = true;
            List<SyncChild> list = new ArrayList<SyncChild>();
            for (SyncJob job : data.advanceSync(parseFrom(body, SyncRequest.class).userId, SYNC_STEP)) {
                done &= job.done == job.photos.size();
                list.add(new SyncChild.Builder().childName(data.child(job.childId).nickname)
                        .totalCount(job.photos.size()).curCount(job.done).build());
            }
            return new SyncStateResponse.Builder().syncStatus(done ? SyncStatus.SYNCED : SyncStatus.UN_SYNC)
                    .syncChildren(list).build();
        });
    }

    private GrowListResponse growPage(long childId, int page) {
        List<Grow> all = data.growsOf(childId);
        List<BrandGrowInfo> list = new ArrayList<BrandGrowInfo>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < page * PAGE_SIZE; i++) {
            list.add(growInfo(all.get(i)));
        }
        return new GrowListResponse.Builder().grows(list).hasMore(all.size() > page * PAGE_SIZE).build();
    }

    private BrandGrowInfo growInfo(Grow g) {
        List<GrowMediaInfo> medias = new ArrayList<GrowMediaInfo>();
        for (Media m : g.medias) {
            medias.add(mediaInfo(m));
        }
        List<GrowCommentInfo> comments = new ArrayList<GrowCommentInfo>();
        for (Comment c : g.comments) {
            comments.add(commentInfo(c));
        }
        return new BrandGrowInfo.Builder().id(g.id).day(g.day).time(g.time).desc(g.desc)
                .editUser(g.editors).shareURL(url() + "/share/grow/" + g.id).growMedias(medias)
                .growComments(comments).commentCount(comments.size()).build();
    }

    private GrowMediaInfo mediaInfo(Media m) {
        return new GrowMediaInfo.Builder().id(m.id).mediaType(MediaType.values()[m.type]).url(abs(m.file))
                .toUrl(abs(m.toUrl)).desc(m.desc).createDate(m.createDate).build();
    }

    private static GrowCommentInfo commentInfo(Comment c) {
        return new GrowCommentInfo.Builder().id(c.id).userId(c.userId).user(c.user).toUserId(c.toUserId)
                .toUser(c.toUser).content(c.content).build();
    }

    private static ResultResponse result(boolean ok) {
        return new ResultResponse.Builder().result(ok).build();
    }

    /** 排好的榜单: 名次从 1 起, count 是上榜人数 */
    private ScoreListResponse scoreList(List<Person> list) {
        List<ScoreUser> users = new ArrayList<ScoreUser>();
        for (int i = 0; i < list.size(); i++) {
            Person p = list.get(i);
            users.add(new ScoreUser.Builder().avatar(abs(p.avatar)).nickname(p.nickname)
                    .level(p.level).isFirst(p.isFirst && p.activeTimes == 0).activeTimes(p.activeTimes)
                    .isVip(p.vip).ranking(i + 1).build());
        }
        return new ScoreListResponse.Builder().users(users).count(users.size()).build();
    }

    private UserInfo userInfo(Person p) {
        List<MedalInfo> medals = new ArrayList<MedalInfo>();
        for (long id : p.medals) {
            StubData.Medal m = data.medals.get(id);
            medals.add(new MedalInfo.Builder().id(m.id).name(m.name).icon(abs(m.icon)).build());
        }
        return new UserInfo.Builder().userId(p.id).nickname(p.nickname).customName(p.customName)
                .avatar(abs(p.avatar)).gender(p.gender).birthday(p.birthday).enterSchool(p.classId != 0)
                .shareUrl(url() + "/share/medal/" + p.id).isVip(p.vip).level(p.level)
                .levelPercent(p.levelPercent).deployScore(p.deployScore).hasReward(p.hasReward)
                .hasnewReward(p.hasnewReward).medal(medals).relation(p.relation).build();
    }
}
