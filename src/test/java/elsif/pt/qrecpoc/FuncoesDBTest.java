/*
 * Tests for FuncoesDB helpers against real SQLite databases under Robolectric. The create, alter
 * and execute helpers report success with a boolean instead of throwing. getDatabaseState sorts a
 * file into missing, unreadable or valid by a numeric code.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FuncoesDBTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createAlterAndExecuteReportTheirOutcome() {
        // A null path gives an in-memory database that is discarded when closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        assertTrue(FuncoesDB.SQLite_CreateTable(db, "Leituras"));
        // Creating an existing table, or adding an existing column, returns false.
        assertFalse(FuncoesDB.SQLite_CreateTable(db, "Leituras"));
        assertTrue(FuncoesDB.SQLite_AlterTable(db, "Leituras", "Codigo", "text"));
        assertFalse(FuncoesDB.SQLite_AlterTable(db, "Leituras", "Codigo", "text"));
        assertTrue(FuncoesDB.SQLite_ExecStatement(db, "insert into Leituras (Codigo) values ('abc')"));
        // A statement on a missing table returns false rather than throwing.
        assertFalse(FuncoesDB.SQLite_ExecStatement(db, "insert into Nada values (1)"));
        // The lookup with "ABC" finds the row inserted as 'abc', so Codigo compares without case.
        // NumRegisto, which CreateTable supplies, holds 1 for the first row.
        Cursor c = db.rawQuery("select NumRegisto from Leituras where Codigo=?", new String[]{"ABC"});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
        db.close();
    }

    @Test
    public void databaseStateTellsMissingUnreadableAndValid() throws Exception {
        File missing = new File(tmp.getRoot(), "nada.db");
        // The codes are -1 for a missing file, 1 for a file that is not a database and 0 for a
        // valid one.
        assertEquals(-1, FuncoesDB.getDatabaseState(missing));
        File text = tmp.newFile("texto.db");
        Files.write(text.toPath(), "isto não é uma base de dados, apenas texto simples que ocupa espaço".getBytes());
        assertEquals(1, FuncoesDB.getDatabaseState(text));
        File valid = new File(tmp.getRoot(), "valida.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(valid, null);
        FuncoesDB.SQLite_CreateTable(db, "T");
        db.close();
        assertEquals(0, FuncoesDB.getDatabaseState(valid));
    }
}
