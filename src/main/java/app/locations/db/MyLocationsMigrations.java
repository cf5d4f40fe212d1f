/*
 * Exposes a static array of two Room Migration objects, each a SchemaMigration, built once when
 * the class loads.
 */
package app.locations.db;

import androidx.room.migration.Migration;

import app.db.schema.SchemaMigration;

public abstract class MyLocationsMigrations
{
    public static final Migration[] MIGRATIONS;
    
    static {
        MIGRATIONS = new Migration[] { new SchemaMigration(8, 0), new SchemaMigration(9, null) };
    }
}
