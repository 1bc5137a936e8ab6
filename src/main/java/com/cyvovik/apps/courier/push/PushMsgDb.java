/*
 * Stores received push messages in a local SQLite table and reads them back as display strings.
 * Each static call opens its own helper and closes it before returning, so no connection is held
 * between calls.
 */
package com.cyvovik.apps.courier.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvovik.apps.courier.common.Contents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推送消息记录
 */
public class PushMsgDb extends SQLiteOpenHelper {

	public PushMsgDb(Context context) {
		super(context, Contents.DB_NAME, null, Contents.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id AUTOINCREMENT gives each row a rising id, which list relies on for its newest-first
		// order. addtime holds epoch milliseconds.
		db.execSQL("CREATE TABLE push_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, addtime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static long save(Context context, String content) {
		PushMsgDb helper = new PushMsgDb(context);
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("addtime", System.currentTimeMillis());
		// insert returns the new row id, or -1 if the insert fails.
		long id = helper.getWritableDatabase().insert("push_msg", null, values);
		helper.close();
		return id;
	}

	/** 最新的在前，每行：内容 + 换行 + 时间 */
	public static List<String> list(Context context) {
		PushMsgDb helper = new PushMsgDb(context);
		Cursor c = helper.getReadableDatabase().query("push_msg", new String[] { "content", "addtime" },
				null, null, null, null, "_id DESC");
		// The date is formatted with the device's default time zone. For example, "hello" saved at
		// 09:05 becomes "hello\n2024-…-… 09:05" in the pattern yyyy-MM-dd HH:mm.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			// Column 0 is content and column 1 is addtime, following the projection order given to
			// query.
			rows.add(c.getString(0) + "\n" + sdf.format(new Date(c.getLong(1))));
		}
		c.close();
		helper.close();
		return rows;
	}
}
