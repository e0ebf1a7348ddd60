/*
 * Holds the authority, content URI, column names, sort order and MIME types for the score rank
 * table. ScoreActivity queries and binds it through these constants. The private constructor stops
 * instantiation, and ID repeats BaseColumns' "_id".
 */
package com.symerix.dzk;

import android.net.Uri;
import android.provider.BaseColumns;

public class ScoreColumns implements BaseColumns {
    public static final String AUTHORITY = "com.symerix.dzk";
    public static final Uri CONTENT_URI = Uri.parse("content://com.symerix.dzk/scorerank");
    public static final String DEFAULT_SORT_ORDER = "modified DESC";
    public static final String ID = "_id";
    public static final String FINISH_LEVEL = "flevel";
    public static final String START_LEVEL = "slevel";
    public static final String SPEED = "speed";
    public static final String SCORE = "score";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/scorerank";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/scorerank";

    private ScoreColumns() {
    }
}
