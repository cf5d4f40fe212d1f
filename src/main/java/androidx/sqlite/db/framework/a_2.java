/*
 * Lets SQLiteDatabase build its cursors through a static FrameworkSQLiteDatabase method, which
 * receives the stored source object along with the framework's arguments. What the source must be
 * depends on mode: with 0 it is cast to SupportSQLiteQuery, and otherwise to Function4.
 */
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.jvm.functions.Function4;

public final class a_2 implements SQLiteDatabase.CursorFactory {

    // Selects how the cursor is created from b
    public final int a;
    public final Object b;

    public a_2(Object source, int mode) {
        this.a = mode;
        this.b = source;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sQLiteCursorDriver, String editTable, SQLiteQuery sQLiteQuery) {
        int mode = this.a;
        Object source = this.b;
        switch (mode) {
            case 0:
                return FrameworkSQLiteDatabase.c((SupportSQLiteQuery) source, sqLiteDatabase, sQLiteCursorDriver, editTable, sQLiteQuery);
            default:
                // A source whose type does not match its mode fails here with ClassCastException.
                return FrameworkSQLiteDatabase.h((Function4) source, sqLiteDatabase, sQLiteCursorDriver, editTable, sQLiteQuery);
        }
    }
}
