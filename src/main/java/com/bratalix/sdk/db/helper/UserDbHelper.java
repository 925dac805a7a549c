/*
 * SQLite store for the signed-in account and its children in one user table, where parent_id links
 * each child to the account. init must run before getInstance returns anything; it opens one
 * shared helper and reopens it only for a different Context. saveLogin replaces every row at once,
 * saveUser updates profile columns in place, and the getters read rows back into User objects
 * through query, ordered by user_id. Every public data method is synchronized on the helper, so
 * calls from different threads run one at a time.
 */
package com.bratalix.sdk.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratalix.sdk.db.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地库: 登录的账号, 它的孩子, 以及每个孩子和账号的关系。
 * 只存界面从本地读的; 等级、积分、勋章等只从服务器的回复 (UserEvent) 里读, 不存。
 */
public class UserDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "bratalix_user.db";
    /**
     * onUpgrade is empty, so raising this number alone leaves an existing table untouched.
     */
    private static final int DB_VERSION = 1;

    /** parent_id: 孩子所属的账号, 登录的账号自己为 0; relation: SysConstants.identity 的键 */
    private static final String CREATE_USER = "CREATE TABLE user (user_id INTEGER PRIMARY KEY, parent_id INTEGER, "
            + "relation INTEGER, child_user_id INTEGER, nickname TEXT, custom_name TEXT, avatar TEXT, "
            + "gender INTEGER, birthday INTEGER, enter_school INTEGER)";

    /**
     * Shared helper; null until init runs.
     */
    private static UserDbHelper instance;

    /**
     * Read only by init, to tell whether it was given a different application Context.
     */
    private final Context context;

    private UserDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** 打开本地库; 换了 Context (新的应用实例) 时重新打开 */
    public static synchronized void init(Context context) {
        // Prefers the application Context so the helper outlives any single Activity; falls back
        // to the given one if that is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Reference comparison: passing the same Context again keeps the open helper.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                // The previous helper is closed before being replaced, so its database handles are
                // released.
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
        // Runs only when the database file is first created.
        db.execSQL(CREATE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 登录: 换成这个账号、它的孩子和每个孩子的关系 (relations 与 children 一一对应) */
    public synchronized void saveLogin(User account, List<User> children, List<Integer> relations) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts share one transaction: either every row is replaced or, if
        // anything throws, the old rows stay.
        db.beginTransaction();
        try {
            // Removes every row, so the previous account and its children are dropped.
            db.delete("user", null, null);
            // The account gets parent_id 0 and relation 0, which is how getCurrentUser finds it.
            insert(db, account, 0, 0);
            for (int i = 0; i < children.size(); i++) {
                // relations must be at least as long as children; a child whose user_id is already
                // present fails its single insert (insert returns -1) while the others are kept.
                insert(db, children.get(i), account.getUserId(), relations.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 更新本地保存的用户信息 (账号、关系和选中的孩子不变); 本地没有这个用户时不做什么 */
    public synchronized void saveUser(User user) {
        // Only the columns from values are written; parent_id, relation and child_user_id stay as
        // they were. An id with no row updates nothing.
        getWritableDatabase().update("user", values(user), "user_id = ?", new String[]{String.valueOf(user.getUserId())});
    }

    public synchronized User getCurrentUser() {
        // Any row with parent_id 0 counts; with several, the lowest user_id wins.
        List<User> users = query("parent_id = ?", "0");
        return users.isEmpty() ? null : users.get(0);
    }

    public synchronized User getUser(long userId) {
        List<User> users = query("user_id = ?", String.valueOf(userId));
        return users.isEmpty() ? null : users.get(0);
    }

    public synchronized List<User> getChildList(long userId) {
        // Children of the given account, lowest user_id first; an empty list if there are none.
        return query("parent_id = ?", String.valueOf(userId));
    }

    /** 账号和孩子的关系, 是 SysConstants.identity 的键; 不知道时为 0 */
    public synchronized int getRelative(long userId, long childUserId) {
        // Looks up the child's row under this parent: getRelative(100, 7) reads the row with
        // user_id 7 and parent_id 100.
        Cursor c = getReadableDatabase().rawQuery("SELECT relation FROM user WHERE user_id = ? AND parent_id = ?",
                new String[]{String.valueOf(childUserId), String.valueOf(userId)});
        try {
            // No matching row gives 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Adds the key and link columns that values leaves out, since update must not change them.
     */
    private void insert(SQLiteDatabase db, User user, long parentId, int relation) {
        ContentValues v = values(user);
        v.put("user_id", user.getUserId());
        v.put("parent_id", parentId);
        v.put("relation", relation);
        v.put("child_user_id", user.getChildUserId());
        db.insert("user", null, v);
    }

    /**
     * Profile columns shared by insert and update; a null gender becomes SQL NULL.
     */
    private static ContentValues values(User u) {
        ContentValues v = new ContentValues();
        v.put("nickname", u.getNickname());
        v.put("custom_name", u.getCustomName());
        v.put("avatar", u.getAvatar());
        v.put("gender", u.getGender());
        v.put("birthday", u.getBirthday());
        v.put("enter_school", u.getEnterSchool() ? 1 : 0);
        return v;
    }

    private List<User> query(String where, String... args) {
        List<User> users = new ArrayList<User>();
        // A null column list selects all columns; rows come sorted by user_id.
        Cursor c = getReadableDatabase().query("user", null, where, args, null, null, "user_id");
        try {
            while (c.moveToNext()) {
                User u = new User();
                u.setUserId(c.getLong(c.getColumnIndexOrThrow("user_id")));
                u.setChildUserId(c.getLong(c.getColumnIndexOrThrow("child_user_id")));
                u.setNickname(c.getString(c.getColumnIndexOrThrow("nickname")));
                u.setCustomName(c.getString(c.getColumnIndexOrThrow("custom_name")));
                u.setAvatar(c.getString(c.getColumnIndexOrThrow("avatar")));
                int gender = c.getColumnIndexOrThrow("gender");
                // Checks for NULL first, since getInt would turn NULL into 0.
                u.setGender(c.isNull(gender) ? null : c.getInt(gender));
                u.setBirthday(c.getLong(c.getColumnIndexOrThrow("birthday")));
                // Any stored value other than 1 reads as false.
                u.setEnterSchool(c.getInt(c.getColumnIndexOrThrow("enter_school")) == 1);
                users.add(u);
            }
        } finally {
            c.close();
        }
        // Fields with no column in the table keep Java defaults.
        return users;
    }
}
