/*
 * Gathers eight Room Migration objects, each built by SchemaMigration with different arguments, in
 * a static array that is created once when the class loads.
 */
package app.db.schema;

import androidx.room.migration.Migration;

public abstract class MigrationsHolder {
    public static final Migration[] MIGRATIONS = new Migration[]{new SchemaMigration(0, 0), new SchemaMigration(1, null), new SchemaMigration(2), new SchemaMigration(3), new SchemaMigration(4), new SchemaMigration(5), new SchemaMigration(6), new SchemaMigration(7)};
}
