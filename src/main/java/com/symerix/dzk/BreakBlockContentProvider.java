package com.symerix.dzk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class BreakBlockContentProvider extends ContentProvider {
	private static final boolean DEBUG = BuildConfig.DEBUG;
	private static final String TAG = "BreakBlockContentProvider";
    public static final String AUTHORITY = "com.symerix.dzk";
    
    private static final String TABLE_SCORE_RANK = "scorerank";
    public static final Uri CONTENT_SCORERANK_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE_SCORE_RANK);
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/breakblock";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/breakblock";
    
    /**
     * SCOREITEM is recognized only by getType(). query, insert, delete and update reject a URI
     * with an id with IllegalArgumentException.
     */
    private static final int SCOREALL  = 1;
    private static final int SCOREITEM = 2;

    private static final UriMatcher sUriMatcher;
    private static HashMap sBreakBlockProjectionMap;

    /**
     * Raising this runs onUpgrade, which drops the table and loses every stored score.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "breakblock.db";

    /**
    * This class helps open, create, and upgrade the database file.
    */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	}
        
    	@Override
        public void onCreate(SQLiteDatabase db) {
    		// Every column is NOT NULL, so an insert missing slevel, flevel, score or speed fails.
    		// Speed is stored as text.
    		db.execSQL("CREATE TABLE " + TABLE_SCORE_RANK + " ("
                    + "_id"   		+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "slevel"     	+ " INTEGER NOT NULL,"
    		 	    + "flevel"    	+ " INTEGER NOT NULL,"
    		 	    + "score"     	+ " INTEGER NOT NULL,"
    		 	    + "speed"     	+ " TEXT NOT NULL"
                    + ");");
    		
    		android.util.Log.w("tag", "-------------------------create successful");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // No migration: old rows are discarded, then the table is recreated with the current
            // schema.
            db.execSQL("drop table if exists " + TABLE_SCORE_RANK);
            onCreate(db);
    	}
    }
    
    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Creates a new helper object and opens the database right away.
                
        mOpenHelper = new DatabaseHelper(getContext());
        
        // Opening a writable database here creates or upgrades the file when the provider starts,
        // not on the first query.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        if(mOpenHelper == null){
        	Log.e(TAG, "datebasehelper create failed");
        }
                
        // Assumes that any failures will be reported by a thrown exception.
        return true;        
    }

    /**
    * This method is called when a client calls
    * {@link android.content.ContentResolver#query(android.net.Uri, String[], String, String[], String)}. Queries the database and returns a cursor containing the results.
    *
    * @return A cursor containing the results of the query.
    * @throws IllegalArgumentException if the incoming URI pattern is invalid.
    */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        
    	// Each entry point rebuilds the helper if it is missing, so calls do not depend on
    	// onCreate having set it.
    	if(mOpenHelper == null){    		
    		mOpenHelper = new DatabaseHelper(getContext());
    	}
    	
    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    	int match = sUriMatcher.match(uri);
    	
    	if(DEBUG) Log.d(TAG,"query gestures");
    	
    	switch ( match ) {
	    	case SCOREALL: {    			    		    		
	    		qb.setTables(TABLE_SCORE_RANK);
	    		// Requested columns go through sBreakBlockProjectionMap; a null projection selects
	    		// every mapped column.
	    		qb.setProjectionMap(sBreakBlockProjectionMap);
    			break;
	    	}
    		default: throw new IllegalArgumentException("Unknown URI " + uri); 
    	}    	
    		
    	SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);    	
    	// Lets the cursor refresh when insert, update or delete notify on this URI.
    	c.setNotificationUri(getContext().getContentResolver(), uri);
    	return c;
    }

    /**
    * This is called when a client calls
    * {@link android.content.ContentResolver#insert(Uri, android.content.ContentValues)}.
    * Inserts a new score row into the provider.
    *
    * @return The URI of the inserted row.
    * @throws SQLException if the insertion fails.
    */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        
    	if(mOpenHelper == null){    		
    		mOpenHelper = new DatabaseHelper(getContext());
    	}
    	
    	int match = sUriMatcher.match(uri);
    	String table;
    	Uri content_uri;
    	    	    	
    	switch ( match ) {
    		case SCOREALL: {
    			table 		= TABLE_SCORE_RANK;
    			content_uri = CONTENT_SCORERANK_URI;
    			break;
    		}
			default: throw new IllegalArgumentException("Unknown URI " + uri); 
    	}

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        long rowId = -1;                
        
        if(match == SCOREALL){        	
    		// SQLiteDatabase.insert returns -1 on failure. Only a positive id is notified and
    		// returned; anything else ends in the SQLException below.
    		rowId = db.insert(table, null, initialValues);        
            Uri resultUri = ContentUris.withAppendedId(content_uri, rowId);
            if(rowId > 0) {
                getContext().getContentResolver().notifyChange(resultUri, null);
                return resultUri;
            }
        }
        
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        
    	if(mOpenHelper == null){    		
    		mOpenHelper = new DatabaseHelper(getContext());
    	}
    	   	
    	int match = sUriMatcher.match(uri);
    	String table;
    	    	    	
    	switch ( match ) {
    		case SCOREALL: {
    			table 		= TABLE_SCORE_RANK;
    			break;
    		}
			default: throw new IllegalArgumentException("Unknown URI " + uri); 
    	}

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        // A null where deletes every row. Observers are notified even when count is 0.
        int count = db.delete(table, where, whereArgs);       
        
        if(match == SCOREALL){
        	getContext().getContentResolver().notifyChange(uri, null);  
        }
        
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
    	if(mOpenHelper == null){    		
    		mOpenHelper = new DatabaseHelper(getContext());
    	}
    	   	
    	int match = sUriMatcher.match(uri);
    	String table;
    	    	    	
    	switch ( match ) {
    		case SCOREALL: {
    			table 		= TABLE_SCORE_RANK;
    			break;
    		}
			default: throw new IllegalArgumentException("Unknown URI " + uri); 
    	}

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        
        // A null where updates every row.
        int count = db.update(table, values, where, whereArgs);       
        
        if(match == SCOREALL)
        {
        	getContext().getContentResolver().notifyChange(uri, null);    
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = sUriMatcher.match(uri);
    	switch ( match ) {
	    	case SCOREALL: {    			    		    		
	    		return CONTENT_TYPE;
	    	}
	    	case SCOREITEM: {
	    		return CONTENT_ITEM_TYPE;
	    	}
    		default: throw new IllegalArgumentException("Unknown URI " + uri); 
    	}
    }

    /**
    * Sets up the URI matcher and the projection map once for the class.
    */
    static {
        // Creates and initializes the URI matcher
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        
        // Adds a URI "scorerank" that returns all the items
        sUriMatcher.addURI(AUTHORITY, TABLE_SCORE_RANK, SCOREALL);
        // Adds URI "#" that return a single item based on it's ID value, where # is any number value.        
        sUriMatcher.addURI(AUTHORITY, TABLE_SCORE_RANK + "/#", SCOREITEM);
        
        // Maps each column name of the scorerank table to itself.
        sBreakBlockProjectionMap = new HashMap();
        // Identity mapping. A new column has to be added here too, or queries cannot select it.
        sBreakBlockProjectionMap.put("_id", "_id");
        sBreakBlockProjectionMap.put("slevel", "slevel");
        sBreakBlockProjectionMap.put("flevel", "flevel");
        sBreakBlockProjectionMap.put("score",  "score");
        sBreakBlockProjectionMap.put("speed",  "speed");
    }
}
