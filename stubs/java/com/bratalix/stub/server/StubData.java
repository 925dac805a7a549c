// Server replacement (not the app's backend): the in-memory state behind StubServer, seeded from stubs/data/seed.txt.
package com.bratalix.stub.server;

import com.bratalix.app.util.DateTimeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器替身 (StubServer) 的内存状态: 用户、孩子、班级、成长记录、评论、媒体、班级相册、广告、上传的文件。
 * 启动时从种子文件 seed.txt (stubs/data, 在 classpath 上) 读入; 之后只由请求改变。不是应用代码。
 */
class StubData {

    /** 请求被拒绝: 回复 400 (GET 时 404), 正文是原因 */
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    static class Person {
        long id;
        String account;
        String nickname;
        String customName;
        String avatar;
        Integer gender;
        long birthday;
        long classId;
        boolean vip;
        int level;
        int levelPercent;
        int deployScore;
        boolean hasReward;
        boolean hasnewReward;
        List<Long> medals = new ArrayList<Long>();
        boolean isFirst;
        int activeTimes;
        /** 以下是孩子才有的 */
        long parentId;
        int relation;
        int attendance;
        boolean synced;
    }

    static class Medal {
        long id;
        String name;
        String icon;
    }

    static class SchoolClass {
        long id;
        String name;
        int schoolDays;
    }

    static class Media {
        long id;
        int type; // MediaType 的值
        String file;
        String toUrl;
        String desc;
        long createDate;
    }

    static class Comment {
        long id;
        long userId;
        String user;
        long toUserId;
        String toUser;
        String content;
    }

    static class Grow {
        long id;
        long childId;
        String day;
        String time;
        String desc;
        String editors;
        /** 同步班级相册时建的记录 */
        boolean fromAlbum;
        List<Media> medias = new ArrayList<Media>();
        List<Comment> comments = new ArrayList<Comment>();
    }

    static class AlbumPhoto {
        long id;
        long childId;
        String file;
        long date;
        String desc;
        String teacher;
        boolean copied;
    }

    static class Ad {
        String title;
        String img;
        String url;
        String avatar;
        String nickname;
    }

    /** 一个孩子的一次同步: 要复制的照片和已复制的个数 */
    static class SyncJob {
        long childId;
        List<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();
        int done;
    }

    final Map<Long, Person> users = new LinkedHashMap<Long, Person>();
    final Map<Long, Medal> medals = new LinkedHashMap<Long, Medal>();
    final Map<Long, SchoolClass> classes = new LinkedHashMap<Long, SchoolClass>();
    final List<Grow> grows = new ArrayList<Grow>();
    final List<AlbumPhoto> album = new ArrayList<AlbumPhoto>();
    final List<Ad> ads = new ArrayList<Ad>();
    /** 每个账号最近一次同步 */
    final Map<Long, List<SyncJob>> syncJobs = new HashMap<Long, List<SyncJob>>();
    /** 上传的文件: 名字 -> 内容 */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** 每个账号记到圈子的分享次数 */
    final Map<Long, Integer> shares = new HashMap<Long, Integer>();

    long nextId = 1;

    StubData() {
        try {
            load("/seed.txt");
        } catch (IOException e) {
            throw new IllegalStateException("种子数据读不出来", e);
        }
    }

    private void load(String resource) throws IOException {
        InputStream in = StubData.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("classpath 上没有 " + resource);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|");
                Map<String, String> v = new HashMap<String, String>();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    v.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
                item(parts[0], v);
            }
        } finally {
            reader.close();
        }
    }

    private void item(String kind, Map<String, String> v) {
        if ("class".equals(kind)) {
            SchoolClass c = new SchoolClass();
            c.id = num(v, "id");
            c.name = v.get("name");
            c.schoolDays = (int) num(v, "schoolDays");
            classes.put(c.id, c);
        } else if ("medal".equals(kind)) {
            Medal m = new Medal();
            m.id = num(v, "id");
            m.name = v.get("name");
            m.icon = file(v.get("icon"));
            medals.put(m.id, m);
        } else if ("user".equals(kind) || "child".equals(kind)) {
            Person p = new Person();
            p.id = num(v, "id");
            p.account = v.get("account");
            p.nickname = v.get("nickname");
            p.customName = v.get("customName");
            p.avatar = file(v.get("avatar"));
            p.gender = v.containsKey("gender") ? Integer.valueOf(v.get("gender")) : null;
            p.birthday = v.containsKey("birthday") ? time(v.get("birthday") + " 00:00") : 0;
            p.classId = num(v, "class");
            p.vip = num(v, "vip") == 1;
            p.level = (int) num(v, "level");
            p.levelPercent = (int) num(v, "levelPercent");
            p.deployScore = (int) num(v, "deployScore");
            p.hasReward = num(v, "hasReward") == 1;
            p.hasnewReward = num(v, "hasnewReward") == 1;
            if (v.containsKey("medals")) {
                for (String id : v.get("medals").split(",")) {
                    p.medals.add(Long.valueOf(id));
                }
            }
            p.isFirst = num(v, "isFirst") == 1;
            p.activeTimes = (int) num(v, "activeTimes");
            p.parentId = num(v, "parent");
            p.relation = (int) num(v, "relation");
            p.attendance = (int) num(v, "attendance");
            p.synced = num(v, "synced") == 1;
            users.put(p.id, p);
        } else if ("grow".equals(kind)) {
            Grow g = new Grow();
            g.id = seen(num(v, "id"));
            g.childId = num(v, "child");
            g.day = v.get("day");
            g.time = v.containsKey("time") ? v.get("time") : "";
            g.desc = v.get("desc");
            g.editors = v.get("editors");
            long date = time(g.day + " " + (g.time.isEmpty() ? "12:00" : g.time));
            for (String spec : v.get("media").split(",")) {
                String[] s = spec.split(":");
                Media m = new Media();
                m.id = nextId++;
                m.type = "V".equals(s[0]) ? 1 : "U".equals(s[0]) ? 2 : "I".equals(s[0]) ? 3 : 0;
                m.file = file(s[1]);
                if (m.type == 2) {
                    m.toUrl = "/page/" + s[2];
                    m.desc = s[3];
                } else if (s.length > 2) {
                    m.desc = s[2];
                }
                // 同一条记录里的媒体相隔一分钟, 时光相册按创建时间分页时不会有两个同时的
                m.createDate = date + 60000L * g.medias.size();
                g.medias.add(m);
            }
            grows.add(g);
        } else if ("comment".equals(kind)) {
            Grow g = grow(num(v, "grow"));
            int repeat = v.containsKey("repeat") ? (int) num(v, "repeat") : 1;
            for (int i = 1; i <= repeat; i++) {
                Comment c = new Comment();
                c.id = v.containsKey("id") ? seen(num(v, "id")) : nextId++;
                c.userId = num(v, "user");
                c.user = v.get("name");
                c.content = String.format(v.get("content"), i);
                if (v.containsKey("reply")) {
                    Comment to = comment(num(v, "reply"));
                    c.toUserId = to.userId;
                    c.toUser = to.user;
                }
                g.comments.add(c);
            }
        } else if ("album".equals(kind)) {
            AlbumPhoto a = new AlbumPhoto();
            a.id = seen(num(v, "id"));
            a.childId = num(v, "child");
            a.file = file(v.get("file"));
            a.date = time(v.get("date"));
            a.desc = v.get("desc");
            a.teacher = v.get("teacher");
            a.copied = num(v, "copied") == 1;
            album.add(a);
        } else if ("ad".equals(kind)) {
            Ad a = new Ad();
            a.title = v.get("title");
            a.img = file(v.get("img"));
            a.url = v.get("url");
            a.avatar = file(v.get("avatar"));
            a.nickname = v.get("nickname");
            ads.add(a);
        }
    }

    /** 新的 id 总比种子里见过的大 */
    private long seen(long id) {
        nextId = Math.max(nextId, id + 1);
        return id;
    }

    private static long num(Map<String, String> v, String key) {
        return v.containsKey(key) ? Long.parseLong(v.get(key)) : 0;
    }

    private static String file(String name) {
        return name == null ? null : "/files/" + name;
    }

    private static long time(String dateTime) {
        return DateTimeUtils.strToLong(dateTime, "yyyy-MM-dd HH:mm");
    }

    // ---- 查询 ----

    Person user(long id) {
        Person p = users.get(id);
        if (p == null) {
            throw new Refused("用户不存在");
        }
        return p;
    }

    Person child(long id) {
        Person p = users.get(id);
        if (p == null || p.parentId == 0) {
            throw new Refused("孩子不存在");
        }
        return p;
    }

    Person account(String account) {
        for (Person p : users.values()) {
            if (account.equals(p.account)) {
                return p;
            }
        }
        throw new Refused("账号不存在: " + account);
    }

    List<Person> children(long parentId) {
        List<Person> list = new ArrayList<Person>();
        for (Person p : users.values()) {
            if (p.parentId == parentId && parentId != 0) {
                list.add(p);
            }
        }
        return list;
    }

    Grow grow(long id) {
        for (Grow g : grows) {
            if (g.id == id) {
                return g;
            }
        }
        throw new Refused("这条记录不存在");
    }

    Comment comment(long id) {
        for (Grow g : grows) {
            for (Comment c : g.comments) {
                if (c.id == id) {
                    return c;
                }
            }
        }
        throw new Refused("这条评论不存在");
    }

    Media media(long id) {
        for (Grow g : grows) {
            for (Media m : g.medias) {
                if (m.id == id) {
                    return m;
                }
            }
        }
        throw new Refused("这张照片不存在");
    }

    /** 孩子的记录, 最新的在前 (日期倒序; 同一天两条都有时间按时间, 否则按 id 倒序) */
    List<Grow> growsOf(long childId) {
        child(childId);
        List<Grow> list = new ArrayList<Grow>();
        for (Grow g : grows) {
            if (g.childId == childId) {
                list.add(g);
            }
        }
        Collections.sort(list, (a, b) -> {
            int c = b.day.compareTo(a.day);
            if (c == 0 && !a.time.isEmpty() && !b.time.isEmpty()) {
                c = b.time.compareTo(a.time);
            }
            return c != 0 ? c : Long.compare(b.id, a.id);
        });
        return list;
    }

    /** 孩子的照片和视频 (不含链接), 最新的在前 */
    List<Media> photosOf(long childId) {
        List<Media> list = new ArrayList<Media>();
        for (Grow g : growsOf(childId)) {
            for (Media m : g.medias) {
                if (m.type != 2) {
                    list.add(m);
                }
            }
        }
        Collections.sort(list, (a, b) -> {
            int c = Long.compare(b.createDate, a.createDate);
            return c != 0 ? c : Long.compare(b.id, a.id);
        });
        return list;
    }

    /** 班级相册里这个孩子的照片; onlyNew 时只要还没复制进记录的 */
    List<AlbumPhoto> albumOf(long childId, boolean onlyNew) {
        List<AlbumPhoto> list = new ArrayList<AlbumPhoto>();
        for (AlbumPhoto a : album) {
            if (a.childId == childId && !(onlyNew && a.copied)) {
                list.add(a);
            }
        }
        return list;
    }

    /** 班上的家长: 有孩子在这个班的账号 */
    List<Person> parentsIn(long classId) {
        List<Person> list = new ArrayList<Person>();
        for (Person p : users.values()) {
            if (p.parentId == 0) {
                for (Person c : children(p.id)) {
                    if (c.classId == classId) {
                        list.add(p);
                        break;
                    }
                }
            }
        }
        return list;
    }

    SchoolClass schoolClass(long id) {
        SchoolClass c = classes.get(id);
        if (c == null) {
            throw new Refused("班级不存在");
        }
        return c;
    }

    AlbumPhoto albumPhoto(long id) {
        for (AlbumPhoto a : album) {
            if (a.id == id) {
                return a;
            }
        }
        throw new Refused("班级相册里没有这张照片");
    }

    /** 上传得到的地址 (.../files/名字) 对应的文件; 没上传过的不行 */
    String uploaded(String url) {
        int at = url == null ? -1 : url.lastIndexOf("/files/");
        if (at < 0 || !uploads.containsKey(url.substring(at + 7))) {
            throw new Refused("文件没有上传: " + url);
        }
        return url.substring(at);
    }

    // ---- 发布 ----

    /** 家长发布的记录: 今天的日期 (所以是最新的), 上传的文件和选的班级相册照片 (之后算已进记录) */
    void release(long childId, String editor, String desc, List<Media> medias, List<AlbumPhoto> photos) {
        long now = System.currentTimeMillis();
        Grow g = new Grow();
        g.id = nextId++;
        g.childId = childId;
        g.day = new SimpleDateFormat("yyyy-MM-dd").format(now);
        // 有文字的记录不带时间 (列表只对没时间的记录显示文字), 没文字的带发布时间
        g.time = desc == null || desc.isEmpty() ? new SimpleDateFormat("HH:mm").format(now) : "";
        g.desc = desc;
        g.editors = editor;
        for (Media m : medias) {
            m.id = nextId++;
            m.createDate = now + g.medias.size();
            g.medias.add(m);
        }
        for (AlbumPhoto a : photos) {
            Media m = new Media();
            m.id = nextId++;
            m.file = a.file;
            m.desc = a.desc;
            m.createDate = a.date;
            g.medias.add(m);
            a.copied = true;
        }
        grows.add(g);
    }

    // ---- 班级相册同步 ----

    /** 开始同步账号下所有在校、没同步过的孩子 */
    void startSync(long userId) {
        user(userId);
        List<SyncJob> jobs = new ArrayList<SyncJob>();
        for (Person c : children(userId)) {
            if (c.classId != 0 && !c.synced) {
                SyncJob job = new SyncJob();
                job.childId = c.id;
                job.photos.addAll(albumOf(c.id, true));
                c.synced = true;
                jobs.add(job);
            }
        }
        syncJobs.put(userId, jobs);
    }

    /** 每问一次进度, 每个孩子再复制至多 step 张 */
    List<SyncJob> advanceSync(long userId, int step) {
        user(userId);
        List<SyncJob> jobs = syncJobs.get(userId);
        if (jobs == null) {
            return Collections.emptyList();
        }
        for (SyncJob job : jobs) {
            for (int i = 0; i < step && job.done < job.photos.size(); i++) {
                copy(job.photos.get(job.done++));
            }
        }
        return jobs;
    }

    /** 把一张班级相册的照片放进孩子那天的 (同步建的) 记录 */
    private void copy(AlbumPhoto a) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(a.date);
        Grow target = null;
        for (Grow g : grows) {
            if (g.childId == a.childId && g.fromAlbum && g.day.equals(day)) {
                target = g;
            }
        }
        if (target == null) {
            target = new Grow();
            target.id = nextId++;
            target.childId = a.childId;
            target.day = day;
            target.time = new SimpleDateFormat("HH:mm").format(a.date);
            target.desc = "班级相册: " + a.desc;
            target.editors = a.teacher;
            target.fromAlbum = true;
            grows.add(target);
        }
        Media m = new Media();
        m.id = nextId++;
        m.type = 0;
        m.file = a.file;
        m.desc = a.desc;
        m.createDate = a.date;
        target.medias.add(m);
        a.copied = true;
    }
}
