/*
 * Holds one lazily built Room database, named wpdOutagesRoomDb, that serves the PostcodeSupplier
 * DAO; callers get it through getAppDataBase, which caches it in INSTANCE.
 */
package uk.co.valvidor.wpdoutage.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import uk.co.valvidor.wpdoutage.postcode.PostcodeSupplier

@Database(entities = [PostcodeSupplier::class], version = 1)
abstract class WpdOutagesDatabase : RoomDatabase() {

    abstract fun postcodeSupplierDao(): PostcodeSupplierDao

    companion object {
        @JvmField
        @Volatile
        var INSTANCE: WpdOutagesDatabase? = null

        fun getAppDataBase(context: Context): WpdOutagesDatabase? {
            if (INSTANCE == null) {
                synchronized(WpdOutagesDatabase::class) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from each building a database.
                    INSTANCE = INSTANCE ?: Room.databaseBuilder(
                        context.applicationContext,
                        WpdOutagesDatabase::class.java,
                        "wpdOutagesRoomDb"
                    ).allowMainThreadQueries().build()
                }
            }
            return INSTANCE
        }

        fun destroyDataBase() {
            // Clears only the cached reference, so the next getAppDataBase call builds a fresh
            // instance.
            INSTANCE = null
        }
    }
}
