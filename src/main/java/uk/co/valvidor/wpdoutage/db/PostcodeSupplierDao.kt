/*
 * Room DAO for the PostcodeSupplier table: it counts or fetches rows by postcode, counts rows
 * whose name begins with WPD, and replaceAll swaps the whole table's contents.
 */
package uk.co.valvidor.wpdoutage.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction

import uk.co.valvidor.wpdoutage.postcode.PostcodeSupplier

@Dao
interface PostcodeSupplierDao {

    @Insert
    fun insertAll(entries: List<PostcodeSupplier>)

    @Query("SELECT count(*) FROM PostcodeSupplier where postcode = :postcode")
    fun getCountFor(postcode: String): Int

    @Query("SELECT * FROM PostcodeSupplier where postcode = :postcode limit 1")
    fun getFirstFor(postcode: String): PostcodeSupplier

    @Query("SELECT count(*) FROM PostcodeSupplier where postcode = :postcode and name like 'WPD%'")
    fun getWPDCountFor(postcode: String): Int

    @Query("DELETE FROM PostcodeSupplier")
    fun nukeTable()

    /**
     * Runs the delete and the insert in one transaction, so other readers never see the table
     * empty between them.
     */
    @Transaction
    fun replaceAll(newEntries: List<PostcodeSupplier>){
        nukeTable()
        insertAll(newEntries)
    }

}
