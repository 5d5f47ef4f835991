/*
 * Robolectric tests for ListViewManager, a composite view that wraps a ListView. It keeps its own
 * records by index and id, with a Nome and a Qtd column, and offers header sorting, check boxes
 * driven by an "S" header menu and an optional pager. It can also load rows from the app's SQLite
 * databases through an AsyncTask. Each test builds the manager on a fresh Activity in createList
 * and drives it through its public methods and the real header and row views. Rows are checked
 * both in the stored records and in the views the adapter draws.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewManagerTest {
    private Activity activity;
    private ListViewManager lvw;
    private ListView list;

    @Before
    public void createList() {
        // AsyncTask background work runs at once on the calling thread. Handing the rows back is
        // still posted to the looper, which is why load calls ServerTestBase.settle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lvw = new ListViewManager(activity);
        activity.setContentView(lvw);
        // The columns are added before _InitAdapter builds the adapter, and the ListView is
        // fetched after it. Qtd holds ints read back with _getIntColumnValue.
        lvw._addColumn(new ListViewColumn("Nome", "Nome", 100, 0, 0, "", 0));
        lvw._addColumn(new ListViewColumn("Qtd", "Qtd", 50, 4, 1, "", 0));
        lvw._InitAdapter();
        list = lvw._getListView();
    }

    /**
     * _addItemWithId returns the new row's index, which _setColumnValue uses to fill that row.
     */
    private void add(long id, String nome, int qtd) {
        int i = lvw._addItemWithId(id);
        lvw._setColumnValue(i, "Nome", nome);
        lvw._setColumnValue(i, "Qtd", qtd);
    }

    // The row the list shows at a position, as the adapter draws it
    private View row(int position) {
        // Passing no recycled view makes the adapter build a fresh row each time.
        return list.getAdapter().getView(position, null, list);
    }

    private String shownName(int position) {
        // In these rows, view id 0 is the check box, 1 the Nome cell and 2 the Qtd cell.
        return ((TextView) row(position).findViewById(1)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a Button with the given text; returns null if none
     * matches. Used to find the "S", "Nome" and "Qtd" headers.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Opens the "S" header's dialog, picks an entry and confirms. Traced in the check box test:
     * entry 1 checks every row, 0 inverts the checks and 2 clears them.
     */
    private void chooseS(int item) {
        button(lvw, "S").performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getListView().performItemClick(null, item, item);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerTestBase.settle();
    }

    @Test
    public void rowsAreReadByIndexAndById() {
        add(10, "Alfa", 5);
        add(20, "Beta", 2);
        assertEquals(2, lvw._getRecordCount());
        assertEquals("Beta", lvw._getStringColumnValueByRecId(20, "Nome"));
        assertEquals(1, lvw._getIndexFromRecId(20));
        // An unknown id gives -1, and an index past the end gives null for a value rather than an
        // exception.
        assertEquals(-1, lvw._getIndexFromRecId(99));
        assertEquals(5, lvw._getIntColumnValue(0, "Qtd"));
        assertEquals(20, lvw._getRecIdFromIndex(1));
        assertNull(lvw._getStringColumnValue(5, "Nome"));
        // Qtd stored as the int 2 is drawn as the text "2".
        assertEquals("2", ((TextView) row(1).findViewById(2)).getText().toString());
    }

    @Test
    public void rowClickSelectsItAndFiresOnListClick() {
        add(10, "Alfa", 5);
        add(20, "Beta", 2);
        long[] clicked = {0};
        lvw.setOnListClickListener((position, recordID) -> clicked[0] = recordID);
        // Clicking position 1 reports record id 20 to the listener and selects that row. The
        // selected row's Nome cell is drawn white, and once index 0 is selected row 1 goes back to
        // black.
        list.performItemClick(null, 1, 20);
        assertEquals(20, clicked[0]);
        assertEquals(20, lvw._getSelectedRecordID());
        assertEquals("Beta", lvw._getStringColumnValue("Nome"));
        assertEquals(Color.WHITE, ((ColorDrawable) row(1).findViewById(1).getBackground()).getColor());

        lvw._setSelectedRecordIndex(0);
        assertEquals(10, lvw._getSelectedRecordID());
        assertEquals(Color.BLACK, ((ColorDrawable) row(1).findViewById(1).getBackground()).getColor());
    }

    @Test
    public void checkBoxesFollowTheSChoiceAndATap() {
        add(10, "Alfa", 5);
        add(20, "Beta", 2);
        lvw._setCheckBoxes(true);
        chooseS(1);
        assertEquals(2, lvw._getCheckedCount());

        // Both rows are checked after choosing entry 1; tapping row 1's box clears only that row,
        // and the later invert swaps the two.
        row(1).findViewById(0).performClick();
        assertTrue(lvw._getItemChecked(0));
        assertFalse(lvw._getItemChecked(1));

        chooseS(0);
        assertFalse(lvw._getItemChecked(0));
        assertTrue(lvw._getItemChecked(1));
        chooseS(2);
        assertEquals(0, lvw._getCheckedCount());
    }

    @Test
    public void headerClickSortsBothWaysAndSortRepeatsIt() {
        add(1, "Beta", 1);
        add(2, "alfa", 3);
        add(3, "Gama", 2);
        lvw._setSorted(true);
        Button nome = button(lvw, "Nome");
        // The first Nome click sorts descending: Gama, Beta, alfa. Lowercase "alfa" coming last
        // shows the comparison ignores case. The second click sorts ascending, which puts record 1
        // (Beta) at index 1.
        nome.performClick();
        assertEquals("Gama", lvw._getStringColumnValue(0, "Nome"));
        assertEquals("alfa", shownName(2));
        nome.performClick();
        assertEquals("alfa", lvw._getStringColumnValue(0, "Nome"));
        assertEquals(1, lvw._getIndexFromRecId(1));

        add(4, "Aaa", 0);
        // _Sort repeats the last sort, ascending by Nome, so the newly added "Aaa" moves to the
        // top.
        lvw._Sort();
        assertEquals("Aaa", lvw._getStringColumnValue(0, "Nome"));
        assertEquals("Aaa", shownName(0));
    }

    @Test
    public void pagerShowsEachPageAndTapsItsRows() {
        // With 2 records per page, 5 records make 3 pages. The pager is the manager's first child;
        // its child 2 is the label, child 3 moves forward and child 4 reached the last page here.
        lvw._setRecsPerPage(2);
        lvw._setPager(true);
        lvw._setCheckBoxes(true);
        for (int i = 1; i <= 5; i++) {
            add(i, "R" + i, i);
        }
        ViewGroup pager = (ViewGroup) lvw.getChildAt(0);
        assertEquals("Página 1 de 3", ((TextView) pager.getChildAt(2)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());

        pager.getChildAt(3).performClick();
        assertEquals("Página 2 de 3", ((TextView) pager.getChildAt(2)).getText().toString());
        assertEquals("R3", shownName(0));
        // Position 1 on page 2 is overall row 3 (R4), so the tap checks index 3, not 1.
        row(1).findViewById(0).performClick();
        assertTrue(lvw._getItemChecked(3));
        assertFalse(lvw._getItemChecked(1));

        pager.getChildAt(4).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("R5", shownName(0));
    }

    @Test
    public void insertedRowsReturnTheirIndexAndAnIdBecomesTheSelection() {
        add(10, "Alfa", 1);
        add(20, "Beta", 2);
        // _addItem(777, 1) inserts at index 1 and returns it; inserting at 0 then pushes 777 to
        // index 2.
        assertEquals(1, lvw._addItem(777, 1));
        assertEquals(0, lvw._addItemWidthPosition(0));
        assertEquals(777, lvw._getRecIdFromIndex(2));
        lvw._setSelectedRecordID(20);
        assertEquals(20, lvw._getSelectedRecordID());
        assertEquals("Beta", lvw._getStringColumnValue("Nome"));
    }

    @Test
    public void headersShowTheSChoiceAndToggleAfterADescendingSortWithAHiddenColumn() {
        // A hidden column is added after the others, and with check boxes on, the "S" header is
        // drawn with a real text size.
        ListViewColumn hidden = new ListViewColumn("Id", "Id", 10, 4, 0, "", 0);
        hidden.hiddenColumn = true;
        lvw._addColumn(hidden);
        lvw._setCheckBoxes(true);
        assertTrue(button(lvw, "S").getTextSize() > 0);
        add(1, "Alfa", 1);
        add(2, "Beta", 3);
        add(3, "Gama", 2);
        lvw._setSorted(true);
        // Descending by Qtd puts Beta (3) first. The later header click on Qtd flips that sort to
        // ascending, which puts Alfa (1) first.
        lvw._Sort("Qtd", ListViewManager.lvwSort_Descending);
        assertEquals("Beta", shownName(0));
        button(lvw, "Qtd").performClick();
        assertEquals("Alfa", shownName(0));
    }

    @Test
    public void removedRowsLeaveTheListAfterASortOrANotify() {
        add(1, "Gama", 1);
        add(2, "Alfa", 2);
        add(3, "Beta", 3);
        lvw._Sort("Nome", ListViewManager.lvwSort_Ascending);
        // After the sort the rows are Alfa, Beta, Gama; removing index 0 leaves 2 rows with Beta
        // first, and the adapter shows this before any _notifyAdapter call.
        lvw._clearRecords(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Beta", shownName(0));
        lvw._notifyAdapter();
        lvw._clearRecords();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void pagerKeepsItsPagesThroughLoadSortSelectionAndClear() {
        // 25 rows go into a fresh Leituras table, so NumRegisto runs from 1 to 25. The query
        // aliases NumRegisto as Qtd, and 10 rows per page make 3 pages.
        DB_Transf db = new DB_Transf(activity, "QRecCodeTransf.db");
        db.open();
        FuncoesDB.SQLite_CreateTable(db.Database(), "Leituras");
        FuncoesDB.SQLite_AlterTable(db.Database(), "Leituras", "Nome", "text");
        for (int i = 1; i <= 25; i++) {
            db.Database().execSQL("insert into Leituras (Nome) values (?)", new Object[]{"R" + i});
        }
        db.close();
        lvw._setRecsPerPage(10);
        lvw._setPager(true);
        load("QRecCodeTransf.db", "select NumRegisto, Nome, NumRegisto as Qtd from Leituras");
        TextView text = (TextView) ((ViewGroup) lvw.getChildAt(0)).getChildAt(2);
        assertEquals("Página 1 de 3", text.getText().toString());
        assertEquals(10, list.getAdapter().getCount());

        List<String> events = new ArrayList<>();
        lvw.setOnListClickListener((position, id) -> events.add("click " + position + " " + id));
        lvw.setOnLongListClickListener((position, id) -> events.add("long " + position + " " + id));
        ((ViewGroup) lvw.getChildAt(0)).getChildAt(3).performClick();
        list.performItemClick(null, 2, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        // On page 2, positions stay relative to the page: position 2 is overall index 12, which is
        // id 13, and position 3 is id 14.
        assertEquals(List.of("click 2 13", "long 3 14"), events);
        assertEquals(13, lvw._getSelectedRecordID());

        // Selecting id 25 jumps to page 3, where it is row 4 (index 24) and drawn white. After
        // index 0 (id 1) is removed, page 3 holds ids 22 to 25, so 25 is row 3 and stays selected.
        lvw._setSelectedItemId(25);
        assertEquals("Página 3 de 3", text.getText().toString());
        assertEquals(25, lvw._getSelectedRecordID());
        assertEquals(Color.WHITE, ((ColorDrawable) row(4).findViewById(1).getBackground()).getColor());
        lvw._clearRecords(0);
        assertEquals(25, lvw._getSelectedRecordID());
        assertEquals(Color.WHITE, ((ColorDrawable) row(3).findViewById(1).getBackground()).getColor());

        // Sorting descending by Qtd keeps page 3, whose 4 rows are overall indexes 20 to 23 with
        // values 5 down to 2, so R5 comes first.
        lvw._Sort("Qtd", ListViewManager.lvwSort_Descending);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("R5", shownName(0));

        lvw._clearRecords();
        assertEquals("Sem registos", text.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Configura is expected to exist already, so only its ServerAddress is filled. Any other table
     * is created with a Nome column, and each call inserts one row.
     */
    private void table(DB_Base db, String table, String nome) {
        db.open();
        if (!"Configura".equals(table)) {
            FuncoesDB.SQLite_CreateTable(db.Database(), table);
            FuncoesDB.SQLite_AlterTable(db.Database(), table, "Nome", "text");
        }
        db.Database().execSQL("insert into " + table + " (" + ("Configura".equals(table) ? "ServerAddress" : "Nome") + ") values (?)", new Object[]{nome});
        db.close();
    }

    /**
     * Sets the database and statement, starts _Load, and settles so the loaded rows reach the
     * list.
     */
    private void load(String dbName, String sql) {
        lvw._setDbName(dbName);
        lvw._setSQLStatement(sql);
        lvw._Load();
        ServerTestBase.settle();
    }

    @Test
    public void loadReadsEachDatabaseAndUpdatesOneRecord() {
        table(new DB_Config(activity, "QRecCodeConfig.db"), "Configura", "http://h/s");
        table(new DB_Empresa(activity, "QRecCodeEmpresa.db"), "Empresa", "Elsif");
        table(new DB_Transf(activity, "QRecCodeTransf.db"), "Leituras", "caixa-1");
        int[] loaded = {-1};
        lvw.setOnLoadFinishedListener(n -> loaded[0] = n);

        add(9, "antes", 1);
        lvw._setDbName("QRecCodeConfig.db");
        lvw._setSQLStatement("select NumRegisto, ServerAddress as Nome, 0 as Qtd from Configura");
        lvw._Load();
        // Until the load hands its rows over, the list keeps the ones it shows
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("antes", shownName(0));
        ServerTestBase.settle();
        assertEquals("http://h/s", lvw._getStringColumnValue(0, "Nome"));
        load("QRecCodeEmpresa.db", "select NumRegisto, Nome, 0 as Qtd from Empresa");
        assertEquals("Elsif", lvw._getStringColumnValue(0, "Nome"));
        // The where parameter binds to the "?" placeholder, and the finished listener receives the
        // row count, 1.
        lvw._setSQLWherePars(new String[]{"caixa%"});
        load("QRecCodeTransf.db", "select NumRegisto, Nome, 7 as Qtd from Leituras where Nome like ?");
        assertEquals(1, loaded[0]);
        assertEquals("caixa-1", lvw._getStringColumnValue(0, "Nome"));
        assertEquals("caixa-1", shownName(0));

        DB_Transf db = new DB_Transf(activity, "QRecCodeTransf.db");
        db.open();
        db.Database().execSQL("update Leituras set Nome=? where NumRegisto=1", new Object[]{"caixa-2"});
        db.close();
        // Re-reads row 0 from its database: Nome picks up the updated "caixa-2", and Qtd keeps 7,
        // the constant from the statement used to load.
        lvw._update1RecordFromDataSource(0, true);
        assertEquals("caixa-2", lvw._getStringColumnValue(0, "Nome"));
        assertEquals(7, lvw._getIntColumnValue(0, "Qtd"));
    }
}
