package com.bratalix.sdk.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratalix.sdk.db.entity.User;
import com.bratalix.sdk.modle.ScoreMedal;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地库: 登录的账号, 它的孩子, 以及每个孩子和账号的关系
 */
public class UserDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "bratalix_user.db";
    private static final int DB_VERSION = 1;

    /** parent_id: 孩子所属的账号, 账号自己为 0; relation: SysConstants.identity 的键; current: 1 为登录的账号 */
    private static final String CREATE_USER = "CREATE TABLE user (user_id INTEGER PRIMARY KEY, parent_id INTEGER, "
            + "relation INTEGER, current INTEGER, child_user_id INTEGER, nickname TEXT, custom_name TEXT, avatar TEXT, "
            + "gender INTEGER, birthday INTEGER, enter_school INTEGER, class_id INTEGER, share_url TEXT, vip INTEGER, "
            + "level INTEGER, level_percent INTEGER, deploy_score INTEGER, has_reward INTEGER, has_new_reward INTEGER)";
    private static final String CREATE_MEDAL = "CREATE TABLE medal (user_id INTEGER, medal_id INTEGER, name TEXT, icon TEXT)";

    private static UserDbHelper instance;

    private final Context context;

    private UserDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** 打开本地库; 换了 Context (新的应用实例) 时重新打开 */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new UserDbHelper(app);
        }
    }

    public static UserDbHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER);
        db.execSQL(CREATE_MEDAL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 登录: 换成这个账号、它的孩子和每个孩子的关系 (relations 与 children 一一对应) */
    public synchronized void saveLogin(User account, List<User> children, List<Integer> relations) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("user", null, null);
            db.delete("medal", null, null);
            insert(db, account, 0, 0, true);
            for (int i = 0; i < children.size(); i++) {
                insert(db, children.get(i), account.getUserId(), relations.get(i), false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 更新本地保存的用户信息 (账号、关系和选中的孩子不变); 本地没有这个用户时不做什么 */
    public synchronized void saveUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        String[] id = {String.valueOf(user.getUserId())};
        db.beginTransaction();
        try {
            if (db.update("user", values(user), "user_id = ?", id) > 0) {
                db.delete("medal", "user_id = ?", id);
                insertMedals(db, user);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized User getCurrentUser() {
        List<User> users = query("current = ?", "1");
        return users.isEmpty() ? null : users.get(0);
    }

    public synchronized User getUser(long userId) {
        List<User> users = query("user_id = ?", String.valueOf(userId));
        return users.isEmpty() ? null : users.get(0);
    }

    public synchronized List<User> getChildList(long userId) {
        return query("parent_id = ?", String.valueOf(userId));
    }

    /** 账号和孩子的关系, 是 SysConstants.identity 的键; 不知道时为 0 */
    public synchronized int getRelative(long userId, long childUserId) {
        Cursor c = getReadableDatabase().rawQuery("SELECT relation FROM user WHERE user_id = ? AND parent_id = ?",
                new String[]{String.valueOf(childUserId), String.valueOf(userId)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private void insert(SQLiteDatabase db, User user, long parentId, int relation, boolean current) {
        ContentValues v = values(user);
        v.put("user_id", user.getUserId());
        v.put("parent_id", parentId);
        v.put("relation", relation);
        v.put("current", current ? 1 : 0);
        v.put("child_user_id", user.getChildUserId());
        db.insert("user", null, v);
        insertMedals(db, user);
    }

    private void insertMedals(SQLiteDatabase db, User user) {
        if (user.getMedal() == null) {
            return;
        }
        for (ScoreMedal medal : user.getMedal()) {
            ContentValues v = new ContentValues();
            v.put("user_id", user.getUserId());
            v.put("medal_id", medal.getId());
            v.put("name", medal.getName());
            v.put("icon", medal.getIcon());
            db.insert("medal", null, v);
        }
    }

    private static ContentValues values(User u) {
        ContentValues v = new ContentValues();
        v.put("nickname", u.getNickname());
        v.put("custom_name", u.getCustomName());
        v.put("avatar", u.getAvatar());
        v.put("gender", u.getGender());
        v.put("birthday", u.getBirthday());
        v.put("enter_school", u.getEnterSchool() ? 1 : 0);
        v.put("class_id", u.getClassId());
        v.put("share_url", u.getShareUrl());
        v.put("vip", u.isVip() ? 1 : 0);
        v.put("level", u.getLevel());
        v.put("level_percent", u.getLevelPercent());
        v.put("deploy_score", u.getDeployScore());
        v.put("has_reward", u.isHasReward() ? 1 : 0);
        v.put("has_new_reward", u.isHasnewReward() ? 1 : 0);
        return v;
    }

    private List<User> query(String where, String... args) {
        SQLiteDatabase db = getReadableDatabase();
        List<User> users = new ArrayList<User>();
        Cursor c = db.query("user", null, where, args, null, null, "user_id");
        try {
            while (c.moveToNext()) {
                User u = new User();
                u.setUserId(c.getLong(c.getColumnIndexOrThrow("user_id")));
                u.setChildUserId(c.getLong(c.getColumnIndexOrThrow("child_user_id")));
                u.setNickname(c.getString(c.getColumnIndexOrThrow("nickname")));
                u.setCustomName(c.getString(c.getColumnIndexOrThrow("custom_name")));
                u.setAvatar(c.getString(c.getColumnIndexOrThrow("avatar")));
                int gender = c.getColumnIndexOrThrow("gender");
                u.setGender(c.isNull(gender) ? null : c.getInt(gender));
                u.setBirthday(c.getLong(c.getColumnIndexOrThrow("birthday")));
                u.setEnterSchool(c.getInt(c.getColumnIndexOrThrow("enter_school")) == 1);
                u.setClassId(c.getLong(c.getColumnIndexOrThrow("class_id")));
                u.setShareUrl(c.getString(c.getColumnIndexOrThrow("share_url")));
                u.setVip(c.getInt(c.getColumnIndexOrThrow("vip")) == 1);
                u.setLevel(c.getInt(c.getColumnIndexOrThrow("level")));
                u.setLevelPercent(c.getInt(c.getColumnIndexOrThrow("level_percent")));
                u.setDeployScore(c.getInt(c.getColumnIndexOrThrow("deploy_score")));
                u.setHasReward(c.getInt(c.getColumnIndexOrThrow("has_reward")) == 1);
                u.setHasnewReward(c.getInt(c.getColumnIndexOrThrow("has_new_reward")) == 1);
                u.setMedal(queryMedals(db, u.getUserId()));
                users.add(u);
            }
        } finally {
            c.close();
        }
        return users;
    }

    private static List<ScoreMedal> queryMedals(SQLiteDatabase db, long userId) {
        List<ScoreMedal> medals = new ArrayList<ScoreMedal>();
        Cursor c = db.query("medal", new String[]{"medal_id", "name", "icon"}, "user_id = ?",
                new String[]{String.valueOf(userId)}, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                ScoreMedal m = new ScoreMedal();
                m.setId(c.getLong(0));
                m.setName(c.getString(1));
                m.setIcon(c.getString(2));
                medals.add(m);
            }
        } finally {
            c.close();
        }
        return medals;
    }
}
