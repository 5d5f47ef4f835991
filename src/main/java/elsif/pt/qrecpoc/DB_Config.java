package elsif.pt.qrecpoc;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The config database: table Configura holds the web service and SQL connection settings.
 */
public class DB_Config extends DB_Base {
    private static final String[] CAMPOS = {"ServerAddress", "SQLServer", "SQLLogin", "SQLPassword",
            "SQLServerLIC", "SQLLoginLIC", "SQLPasswordLIC"};

    public DB_Config(Context context, String fileName) {
        super(context, fileName);
    }

    @Override
    protected void CreateTables(SQLiteDatabase db) {
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type='table' and name=?", new String[]{"Configura"}) == 0) {
            FuncoesDB.SQLite_CreateTable(db, "Configura");
            for (String campo : CAMPOS) {
                FuncoesDB.SQLite_AlterTable(db, "Configura", campo, "text");
            }
        }
    }
}
