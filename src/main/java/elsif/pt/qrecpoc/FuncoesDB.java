/*
 * Static helpers for SQLite databases. The three statement helpers build or take SQL text, run it
 * with execSQL and return true on success or false after printing any exception. getDatabaseState
 * reports whether a file exists and opens as a database.
 */
package elsif.pt.qrecpoc;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

//Funcoes e rotinas de base de dados
public class FuncoesDB {

    public static boolean SQLite_CreateTable(SQLiteDatabase db, String vstrTableName) {
        boolean bolexec = false;
        String sqlcreate = "";
        try {
            // The new table gets only an autoincrement NumRegisto key. Other columns are added one
            // at a time with SQLite_AlterTable. Creating a table that already exists fails and
            // returns false.
            sqlcreate = "create table " + vstrTableName + "(NumRegisto integer primary key autoincrement)";
            db.execSQL(sqlcreate);
            bolexec = true;
        } catch (SQLiteException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bolexec;

    }

    public static boolean SQLite_AlterTable(SQLiteDatabase db, String vstrTableName, String vstrNomecampo, String vstrTipo) {
        boolean bolexec = false;

        String sqlcreate = "";

        try {
            // Every added column uses case-insensitive text comparison (COLLATE NOCASE).
            sqlcreate = "Alter Table " + vstrTableName + " Add Column " + vstrNomecampo + " " + vstrTipo + " COLLATE NOCASE";

            db.execSQL(sqlcreate);

            bolexec = true;

        } catch (SQLiteException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bolexec;
    }

    public static boolean SQLite_ExecStatement(SQLiteDatabase db, String sql) {
        boolean bolexec = false;
        try {
            db.execSQL(sql);
            bolexec = true;
        } catch (SQLiteException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bolexec;
    }

    // -1: ficheiro inexistente, 1: não abre, 0: base de dados válida
    public static int getDatabaseState(File file){
        if(file.exists()==false){
            return -1;
        }
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // Reading the version makes SQLite actually read the file, so a file that is not a
            // database fails here and returns 1. The finally block still closes the handle after
            // that return.
            checkDB.getVersion();
        }catch (Exception e) {
            return 1;
        } finally {
            if (checkDB != null) {
                checkDB.close();
            }
        }

        return 0;
    }

}
