/*
 * Keeps chats, messages and downloaded-file paths in one SQLite database with three tables: chat
 * keyed by chat id, and msg and local_file both keyed by (chat_id, fp). A message is stored whole
 * as JSON in data, with type, me_send and time copied out so that queries can filter and sort on
 * them. Reads of messages go through query, which left-joins local_file so each MsgBean comes back
 * with its local path set, or null when no file is recorded. Every save replaces the row with the
 * same key. Messages forwarded inside a merged message have no row of their own; getMsg finds them
 * by parsing the merged ones.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welrorio.imsdk.netty.model.MergeForwardMessage;
import com.welrorio.imsdk.netty.model.MsgBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's message store (SQLite): chats, messages (their JSON form and the columns queried) and
 * the local file of each downloaded message, also of one forwarded inside a merged message.
 */
public class MsgRepository {
    /**
     * Replaced by getInstance whenever ChatManager's context is a different object from the one
     * this store was built with.
     */
    private static MsgRepository instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private MsgRepository(Context context) {
        this.context = context;
        // Schema version 1; SQLiteOpenHelper opens the database file, and runs onCreate, only at
        // the first getReadableDatabase or getWritableDatabase call.
        helper = new SQLiteOpenHelper(context, "im_msg.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE chat (chat_id TEXT PRIMARY KEY, name TEXT, avatar TEXT)");
                // Because (chat_id, fp) is the key, the same fp may appear in two chats as two
                // messages.
                db.execSQL("CREATE TABLE msg (chat_id TEXT NOT NULL, fp TEXT NOT NULL, type INTEGER, me_send INTEGER,"
                        + " time INTEGER, data TEXT NOT NULL, PRIMARY KEY (chat_id, fp))");
                // Kept apart from msg so that a path can be recorded for an fp with no msg row of
                // its own, as getMsg needs for a message inside a merged message.
                db.execSQL("CREATE TABLE local_file (chat_id TEXT NOT NULL, fp TEXT NOT NULL, path TEXT,"
                        + " PRIMARY KEY (chat_id, fp))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The store of the context ChatManager was started with. */
    public static synchronized MsgRepository getInstance() {
        Context context = ChatManager.getInstance().getContext();
        // Compares contexts by identity, so each new application context, for example one per
        // test, gets a fresh helper and database connection.
        if (instance == null || instance.context != context) {
            instance = new MsgRepository(context);
        }
        return instance;
    }

    public void saveChat(String chatId, String name, String avatar) {
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("name", name);
        values.put("avatar", avatar);
        // CONFLICT_REPLACE means that saving an existing chat id overwrites its name and avatar.
        helper.getWritableDatabase().insertWithOnConflict("chat", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every chat as {id, name, avatar}, by name. */
    public List<String[]> getChats() {
        List<String[]> chats = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT chat_id, name, avatar FROM chat ORDER BY name", null)) {
            while (c.moveToNext()) {
                chats.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        return chats;
    }

    /** The chat as {id, name, avatar}; {chatId, chatId, null} when none is stored. */
    public String[] getChat(String chatId) {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT chat_id, name, avatar FROM chat WHERE chat_id = ?",
                new String[]{chatId})) {
            // Without a stored row the id also serves as the name, so callers always get a
            // three-element array.
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2)} : new String[]{chatId, chatId, null};
        }
    }

    public void saveMsg(MsgBean msg) {
        ContentValues values = new ContentValues();
        values.put("chat_id", msg.getChatId());
        values.put("fp", msg.getFp());
        values.put("type", msg.getMessageType());
        values.put("me_send", msg.isMeSend() ? 1 : 0);
        values.put("time", msg.getTime());
        try {
            // A message that cannot be turned into JSON is rejected with IllegalArgumentException
            // before anything is written.
            values.put("data", msg.toJson().toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // REPLACE deletes the old row and inserts a new one with a new rowid, so a re-saved
        // message sorts after others with the same time in getMsgs.
        helper.getWritableDatabase().insertWithOnConflict("msg", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A chat's messages in time order; those of the same time in the order they were saved. */
    public List<MsgBean> getMsgs(String chatId) {
        return query("m.chat_id = ? ORDER BY m.time, m.rowid", chatId);
    }

    /** A message of the chat, or one forwarded inside a merged message of the chat; null if none. */
    public MsgBean getMsg(String chatId, String fp) {
        // The message's own row comes first; the merged messages are searched only when it is
        // missing.
        List<MsgBean> found = query("m.chat_id = ? AND m.fp = ?", chatId, fp);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        // Parses each merged message of the chat and returns the first inner message with that fp;
        // the rows are read in no set order.
        for (MsgBean merged : query("m.chat_id = ? AND m.type = ?", chatId, String.valueOf(MsgBean.TYPE_MERGE_FORWARD))) {
            MsgBean msg = MergeForwardMessage.parse(merged).find(fp);
            if (msg != null) {
                // The inner message was built from the merged message's JSON, not by query, so its
                // local path is looked up here by its own fp.
                msg.setLocalFilePath(getLocalFilePath(chatId, fp));
                return msg;
            }
        }
        return null;
    }

    /** The file messages of the chat that others sent and that have a local file. */
    public List<MsgBean> getReceivedFiles(String chatId) {
        // The left join gives messages without a local_file row a null path, so l.path IS NOT NULL
        // keeps only downloaded files, newest first.
        return query("m.chat_id = ? AND m.type = ? AND m.me_send = 0 AND l.path IS NOT NULL ORDER BY m.time DESC",
                chatId, String.valueOf(MsgBean.TYPE_FILE));
    }

    public void updateLocalFilePath(String chatId, String fp, String path) {
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("fp", fp);
        values.put("path", path);
        // Works as an upsert: downloading the same message again replaces the recorded path.
        helper.getWritableDatabase().insertWithOnConflict("local_file", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Where a message's file is downloaded to: one folder a message, under the app's files. */
    public String getDownloadPath(String chatId, MsgBean msg) {
        // Falls back to the fp when there is no file name. The per-fp folder keeps two same-named
        // files of one chat apart: chat c1, fp f9 and a.pdf give <filesDir>/download/c1/f9/a.pdf.
        String name = msg.getFileName() == null ? msg.getFp() : msg.getFileName();
        File dir = new File(context.getFilesDir(), "download/" + chatId + "/" + msg.getFp());
        // Creates the folder here, so the caller can write to the returned path at once.
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    public void deleteMsgs(String chatId, List<String> fps) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Runs in one transaction, so an exception part-way removes none of the listed messages or
        // paths; an empty list changes nothing.
        db.beginTransaction();
        try {
            for (String fp : fps) {
                db.delete("msg", "chat_id = ? AND fp = ?", new String[]{chatId, fp});
                db.delete("local_file", "chat_id = ? AND fp = ?", new String[]{chatId, fp});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearChat(String chatId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes only the chat's messages and recorded paths; the chat row and the files on disk
        // stay.
        db.delete("msg", "chat_id = ?", new String[]{chatId});
        db.delete("local_file", "chat_id = ?", new String[]{chatId});
    }

    private String getLocalFilePath(String chatId, String fp) {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT path FROM local_file WHERE chat_id = ? AND fp = ?",
                new String[]{chatId, fp})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The where text is appended after WHERE and may carry its own ORDER BY; args bind its ? marks
     * in order.
     */
    private List<MsgBean> query(String where, String... args) {
        List<MsgBean> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT m.data, l.path FROM msg m LEFT JOIN local_file l"
                + " ON l.chat_id = m.chat_id AND l.fp = m.fp WHERE " + where, args)) {
            while (c.moveToNext()) {
                MsgBean msg = MsgBean.fromJson(new JSONObject(c.getString(0)));
                msg.setLocalFilePath(c.getString(1));
                list.add(msg);
            }
        } catch (JSONException e) {
            // A data column that is not valid JSON ends the whole read with IllegalStateException,
            // and no partial list is returned.
            throw new IllegalStateException(e);
        }
        return list;
    }
}
