package elsif.pt.qrecpoc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One of the app's local database files, opened (and created when missing) by name.
 * DB_Config, DB_Empresa and DB_Transf name the files and the tables that each must hold.
 */
public class DB_Base {
    private Context mctx;
    private String mFileName;
    private SQLiteDatabase mdb;

    public DB_Base(Context context, String fileName) {
        mctx = context;
        mFileName = fileName;
    }

    public void open() {
        mdb = mctx.openOrCreateDatabase(mFileName, Context.MODE_PRIVATE, null);
        CreateTables(mdb);
    }

    // Cria as tabelas que faltam
    protected void CreateTables(SQLiteDatabase db) {
    }

    public SQLiteDatabase Database() {
        return mdb;
    }

    public void close() {
        if (mdb != null && mdb.isOpen()) {
            mdb.close();
        }
    }
}
