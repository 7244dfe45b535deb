/*
 * A single shared SQLiteOpenHelper built on the application context, so it does not hold on to an
 * activity. onCreate creates the tables on first open, and each method opens the database through
 * getWritableDatabase or getReadableDatabase. Both tables key their rows on a UNIQUE column and
 * write with replace, and both readers sort by _id, highest first.
 */
package com.jalnebex.huilinwj.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnebex.huilinwj.shop.Product;

import java.util.ArrayList;

/**
 * The app's local database: the search keyword history and the browse track of goods. A keyword
 * or goods added again moves to the top rather than being listed twice.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "huilinwj.db";
    static final int DB_VERSION = 1;

    static final String TABLE_SEARCH = "search_history";
    static final String TABLE_TRACK = "track";

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lazy creation without locking, so it is meant for the main thread.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Replacing a row gives it a new, larger _id, so _id orders the rows by when they were
        // last added.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " keyword TEXT UNIQUE)");
        // The columns follow Product's fields: the browse track keeps the price in thumbnail and
        // the thumbnail URL in detail_url, as ProductActivity builds it.
        db.execSQL("CREATE TABLE " + TABLE_TRACK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " product_id INTEGER UNIQUE, name TEXT, thumbnail TEXT, detail_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addSearchHistory(String keyword) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        // A keyword already stored conflicts on its UNIQUE column, so replace deletes that row and
        // inserts a new one. Adding "a", "b", then "a" again lists "a", "b". Matching is
        // case-sensitive under SQLite's default collation.
        getWritableDatabase().replace(TABLE_SEARCH, null, values);
    }

    /**
     * Keywords, newest first.
     */
    public ArrayList<String> getSearchHistory() {
        ArrayList<String> keywords = new ArrayList<String>();
        // No limit is applied, so every stored keyword is returned.
        Cursor cursor = getReadableDatabase().query(TABLE_SEARCH, new String[]{"keyword"},
                null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            keywords.add(cursor.getString(0));
        }
        cursor.close();
        return keywords;
    }

    public void clearSearchHistory() {
        // Deletes every row. AUTOINCREMENT keeps its counter, so later rows still get larger _id
        // values.
        getWritableDatabase().delete(TABLE_SEARCH, null, null);
    }

    public void addTrack(Product product) {
        ContentValues values = new ContentValues();
        values.put("product_id", product.productId);
        values.put("name", product.name);
        values.put("thumbnail", product.thumbnail);
        values.put("detail_url", product.detailUrl);
        // Browsing a product_id again replaces its row: name, thumbnail and detail_url are
        // overwritten, and the product moves to the top of getTrackList.
        getWritableDatabase().replace(TABLE_TRACK, null, values);
    }

    /**
     * Browsed goods, newest first; an empty list when there are none.
     */
    public ArrayList<Product> getTrackList() {
        ArrayList<Product> products = new ArrayList<Product>();
        Cursor cursor = getReadableDatabase().query(TABLE_TRACK,
                new String[]{"product_id", "name", "thumbnail", "detail_url"},
                null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            // The column indexes follow the projection order and are handed to the Product
            // constructor in that order.
            products.add(new Product(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3)));
        }
        cursor.close();
        return products;
    }
}
