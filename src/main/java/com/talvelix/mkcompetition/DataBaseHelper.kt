/*
 * Keeps one SQLite table of numbered rows, each holding a state, a star count, a correct-answer
 * count and a help count. onCreate only builds the empty table; rows come from insertData or, when
 * the database version rises, from onUpgrade, which tops the table up to
 * DbConstants.numberGroupsFull rows through insertRowsAfterUpdateApp. Callers read rows as Cursors
 * whose columns follow the create statement, so index 0 is number and 1 is state, and they must
 * close those Cursors themselves.
 */
package com.talvelix.mkcompetition

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Toast

import java.io.IOException

class DataBaseHelper : SQLiteOpenHelper {

    companion object {
        const val DATABASE_NAME: String = "StorageData.db"
        const val DatabaseVersion = 2
        const val TABLE_NAME = "LearnList"
        const val Number = "number"
        const val State = "state"
        const val NStars = "nStars"
        const val NAnswerTrue = "nAnswerTrue"
        const val NHelp = "nHelp"

        @Throws(IOException::class)
        fun AssetJSONFile(filename: String, context: Context): String {
            val manager = context.assets
            val file = manager.open(filename)
            val formArray = ByteArray(file.available())
            file.read(formArray);
            file.close()
            return String(formArray)
        }
    }

    lateinit var mContext: Context

    constructor(context: Context) : super(context, DATABASE_NAME, null, DatabaseVersion) {
        mContext = context


    }

    var dbConstants: DbConstants = DbConstants

    override fun onCreate(db: SQLiteDatabase?) {
        // The column order here fixes the cursor indexes 0 to 4 read in getListDataLearn and
        // insertRowsAfterUpdateApp.
        db?.execSQL("create table $TABLE_NAME (number INTEGER PRIMARY KEY AUTOINCREMENT,state INTEGER ,nStars INTEGER,nAnswerTrue INTEGER,nHelp INTEGER)");
    }


    fun getAllData(): Cursor {
        val db = this.writableDatabase
        val res: Cursor = db.rawQuery("select * from $TABLE_NAME", null)
        return res
    }

    fun loadToast(content: String) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }

    fun checkLevelItemIsFull(number: String): Cursor {
        val db = this.writableDatabase
        val res: Cursor = db.rawQuery("select * from $TABLE_NAME where $Number=?", arrayOf(number))
        return res
    }

    fun insertData(
        number: Int,
        state: Int,
        nStars: Int,
        nAnswerTrue: Int,
        nHelp: Int
    ) {
        val db: SQLiteDatabase = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(Number, number)
        contentValues.put(State, state)
        contentValues.put(NStars, nStars)
        contentValues.put(NAnswerTrue, nAnswerTrue)
        contentValues.put(NHelp, nHelp)

        // A number already in the table violates the primary key, and insert then returns -1
        // instead of throwing.
        db.insert(TABLE_NAME, null, contentValues)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (newVersion > oldVersion){
            insertRowsAfterUpdateApp(db!!)
        }
    }

     /**
      * Takes the database as a parameter because onUpgrade runs while the helper is opening it,
      * and calling writableDatabase from there would be a recursive open that SQLiteOpenHelper
      * rejects.
      */
     fun insertDataAfterUpdate(
        db: SQLiteDatabase,
        number: Int,
        state: Int,
        nStars: Int,
        nAnswerTrue: Int,
        nHelp: Int
    ) {
        val contentValues = ContentValues()
        contentValues.put(Number, number)
        contentValues.put(State, state)
        contentValues.put(NStars, nStars)
        contentValues.put(NAnswerTrue, nAnswerTrue)
        contentValues.put(NHelp, nHelp)

        db.insert(TABLE_NAME, null, contentValues)
    }

    fun updateDataLevel(
        number: String,
        state: Int,
        nStars: Int,
        nAnswerTrue: Int,
        nHelp: Int,
        stateUpdate: Boolean = true
    ): Boolean {
        val db = this.writableDatabase
        val contentValues = ContentValues()
        // With stateUpdate false the state column keeps its stored value and only the three
        // counters change.
        if (stateUpdate) contentValues.put(State, state)
        contentValues.put(NStars, nStars)
        contentValues.put(NAnswerTrue, nAnswerTrue)
        contentValues.put(NHelp, nHelp)


        db.update(TABLE_NAME, contentValues, "$Number = ?", arrayOf(number))
        return true
    }

    // Fills the table up to numberGroupsFull rows, unlocking the next group if the last one was finished
    fun insertRowsAfterUpdateApp(db: SQLiteDatabase) {
        val selectQuery = "SELECT  * FROM $TABLE_NAME"
        val cursor: Cursor = db.rawQuery(selectQuery, null)
        cursor.moveToLast()
        val lastNumber = cursor.getInt(0)
        val lastStates = cursor.getInt(1)
        cursor.close()

        // Example: a last row numbered 30 with state 2 adds row 31 with state 1 and rows 32 to 50
        // with state 0; a last row of 49 adds only 50, since the range 51..50 is empty; 50 or more
        // adds nothing.
        if (DbConstants.numberGroupsFull > lastNumber) {
            if (lastStates == 2)
                insertDataAfterUpdate(db, lastNumber + 1, 1, 0, 0, 0)
            else
                insertDataAfterUpdate(db, lastNumber + 1, 0, 0, 0, 0)
            for (i in lastNumber + 2..DbConstants.numberGroupsFull) {
                insertDataAfterUpdate(db, i, 0, 0, 0, 0)
            }
        }
    }

}
