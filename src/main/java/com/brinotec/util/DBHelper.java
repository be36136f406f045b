/*
 * Stores bookmarked articles in the myhealth table of the beer.db SQLite database and reads them
 * back as DZArticle objects. Each query, insert, update and delete first calls openDB, which opens
 * one SQLiteDatabase and caches it in db for later calls until close releases it. saveBookmark
 * inserts or updates by article id, getAllBookmark fills a caller's list from queryAllBookmark,
 * and the generic delete and queryOrAll methods turn an array of column names into an equality
 * WHERE clause joined by and, with the values passed separately as bound arguments.
 */
package com.brinotec.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brinotec.model.DZArticle;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME 		= "beer.db";	// 数据库
	private static final String TAG 				= DBHelper.class.getSimpleName();
	private static final int DATABASE_VERSION 	= 1;

	public static final String TB_BOOKMARK			= "myhealth";
	public static final String B_ID				= "b_id";
	public static final String ARTICLE_ID			= "article_id";
	public static final String ARTICLE_ICON		= "article_icon";
	public static final String ARTICLE_TITLE	    = "article_title";
	public static final String ARTICLE_SUMMARY		= "article_summary";
	public static final String ARTICLE_CONTENT		= "article_content";


	/**
	 * QUERY_SPACE puts a ? placeholder between spaces, so each column in a built WHERE clause
	 * takes exactly one bound argument.
	 */
	public static final String QUERY_SPACE = " ? ";
	public static final String QUERY_WHERE_AND = " and ";
	public static final String QUERY_WHERE_OR = " or ";
	public static final String QUERY_WHERE_ARG = " like ? ";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * 构造
	 * @param context
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	Context context;
	SQLiteDatabase db;

	/**
	 * b_id is the autoincrement key and article_id has no unique constraint, so saveBookmark's
	 * look-up-then-write step is what keeps one row per article.
	 */
	private static final String SQL_CREATE_BOOKMARK =
			"CREATE TABLE "
					+ TB_BOOKMARK
					+ " ("
					+ B_ID
					+ " integer primary key autoincrement,  "
					+ ARTICLE_ID
					+ " integer, "
					+ ARTICLE_TITLE
					+ " varchar(255), "
					+ ARTICLE_SUMMARY
					+ " varchar(255), "
					+ ARTICLE_ICON
					+ " varchar(255), "
					+ ARTICLE_CONTENT
					+ " varchar(255)"
					+ ");";

	@Override
	public void onCreate(SQLiteDatabase db) {
		/* 建立Table */
		db.execSQL(SQL_CREATE_BOOKMARK);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table with all saved bookmarks and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TB_BOOKMARK);
		onCreate(db);
	}

    public void saveBookmark(DZArticle article){
        openDB();
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        values.put(ARTICLE_ID, article.getId());
        values.put(ARTICLE_TITLE, article.getTitle());
        values.put(ARTICLE_SUMMARY, article.getSummary());
        values.put(ARTICLE_CONTENT, article.getContent_url());
        values.put(ARTICLE_ICON, article.getIcon_url());
        try {
            try {
                // Looks the article up by id: queryOrAll builds " article_id = ? " and binds the
                // id as a string, e.g. 42 becomes "42".
                cursor = queryOrAll(TB_BOOKMARK, new String[]{ARTICLE_ID}, new String[]{""+article.getId()});
                if (cursor == null || cursor.getCount() == 0) {
                    // B_ID is passed as the null-column hack, which the insert uses only if values
                    // were empty.
                    db.insert(TB_BOOKMARK, B_ID, values);
                } else {
                    /*已有记录*/
                    String whereClause = ARTICLE_ID + " =? ";
                    String[] whereArgs = {""+article.getId()};
                    db.update(TB_BOOKMARK, values, whereClause, whereArgs);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any database failure is logged and swallowed, so the caller cannot tell whether the
            // bookmark was saved.
            Log.e(TAG, e.getMessage(), e.fillInStackTrace());
        }
    }

    public void getAllBookmark(List<DZArticle> articles){
        if (articles == null)
        {
            return;
        }
        Cursor c = queryAllBookmark();
        // A null list is ignored, and when no rows exist the cursor is closed and the list is left
        // unchanged rather than cleared.
        if(null == c || c.getCount() <= 0){
            if (c != null) {
                c.close();
            }
            return;
        }
        articles.clear();
        c.moveToFirst();
        int length = c.getCount();
        // Walks the rows in order, reading each column by name so the loop does not depend on the
        // table's column order.
        for (int i = 0; i < length; i++) {
            DZArticle article = new DZArticle();
            article.setId(c.getInt( c.getColumnIndex(ARTICLE_ID)));
            article.setTitle(c.getString(c.getColumnIndex(ARTICLE_TITLE)));
            article.setSummary(c.getString(c.getColumnIndex(ARTICLE_SUMMARY)));
            article.setContent_url(c.getString(c.getColumnIndex(ARTICLE_CONTENT)));
            article.setIcon_url(c.getString(c.getColumnIndex(ARTICLE_ICON)));
            articles.add(article);
            c.moveToNext();
        }
        c.close();
    }

    /**
     * Returns every bookmark row with the cursor already on its first row; the caller owns the
     * cursor and must close it.
     */
    public Cursor queryAllBookmark() {
        openDB();
        Cursor c = db.query(TB_BOOKMARK, null, null, null, null, null, null);
        if (null != c) {
            c.moveToFirst();
        }
        return c;
    }

    public int deleteBookmark(int articleID){
        return delete(TB_BOOKMARK, new String[]{ARTICLE_ID}, new String[]{""+articleID});
    }


	/**
	 * Opens the database lazily and reuses the handle; if getting a writable handle throws
	 * SQLiteException, it falls back to getReadableDatabase.
	 */
	void openDB() {
		try {
			if (db == null) {
				db = this.getWritableDatabase();
			}
		} catch (SQLiteException e) {
			db = this.getReadableDatabase();
		}
	}

	@Override
	public void close() {
		if (db != null) {
			db.close();
			// Clearing db makes the next openDB reopen the database instead of reusing a closed
			// handle.
			db = null;
		}
	}

	public int delete(String table) {
		int result = 0;
		try {
			openDB();
			// A null where clause deletes every row of the table; on an error it is logged and 0
			// is returned.
			result = db.delete(table, null, null);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		}
		return result;
	}

	public int delete(String table, String[] whereClause, String[] whereArgs) {
		String clause = "";
		// Builds one equality test per column, e.g. {"a", "b"} gives " a = ?  and  b = ? ", so
		// whereArgs must hold one value per column in the same order. A null whereClause throws
		// NullPointerException here, before the try, so it is not caught.
		int count = whereClause.length;
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				clause += QUERY_WHERE_AND;
			}
			clause += " "+ whereClause[i] + " =" + QUERY_SPACE;
		}
		int result = 0;
		try {
			openDB();
			result = db.delete(table, clause, whereArgs);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e.fillInStackTrace());
		}
		return result;
	}
	
	public Cursor queryAll(String table) {
		Cursor c = null;
		openDB();
		c = db.query(table, null, null, null, null, null, null);
		if (null != c) {
			c.moveToFirst();
		}
		return c;
	}

	public Cursor queryOrAll(String table, String[] whereClause, String[] whereArgs) {
		Cursor c = null;
		openDB();
		// A null or empty column array falls back to querying every row instead of building an
		// empty WHERE clause.
		if(null != whereClause && whereClause.length != 0){
			String clause = "";
			int count = whereClause.length;
			for (int i = 0; i < count; i++) {
				if (i > 0) {
					clause += QUERY_WHERE_AND;
				}
				clause += " "+ whereClause[i] + " =" + QUERY_SPACE;
			}
			c = db.query(table, null, clause, whereArgs, null, null, null);
		}else{
			c = db.query(table, null, null, null, null, null, null);
		}
		// The returned cursor starts on its first row; callers own it and must close it.
		if (null != c) {
			c.moveToFirst();
		}
		return c;
	}
}
