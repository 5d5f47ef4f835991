/*
 * Shows the rows of a SQL query as a grid: a row of header buttons, one per visible column, sits
 * above a ListView, with an optional page bar and optional per-row checkboxes. Callers add columns
 * with _addColumn and set dbName, sqlStatement and its where args, then call _Load. _Load runs a
 * background task that turns each cursor row into a Record, holding one Field per column, stored
 * in mrecs, with idMap mapping each recordID to its index in mrecs. The adapter draws only from
 * pagerrecs, which is either all of mrecs or, in pager mode, the records whose pageNumber equals
 * CurrentPage. Changes to mrecs appear only after pagerrecs is rebuilt and the adapter is
 * notified. Selection, check and value accessors take mrecs indexes, while click callbacks report
 * adapter positions.
 */
package elsif.pt.qrecpoc;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * The view tree is built once in Init from either constructor; everything else runs on the UI
 * thread except LoadListView.doInBackground.
 */
public class ListViewManager extends LinearLayout {

	// -------- Eventos e classes de eventos -----------------------------------
	public static int lvwSort_Ascending=0;
	/**
	 * Together with lvwSort_Ascending these are the only sort orders; a header click flips the
	 * order with 1 - sortorder, which relies on the values being 0 and 1.
	 */
	public static int lvwSort_Descending=1;

	/**
	 * position is the adapter position, so in pager mode it counts from the top of the current
	 * page, while recordID identifies the record in any mode.
	 */
	public interface onListLongClickListener{
		void onListLongClick(int position,long recordID);
	}

	/**
	 * Called after a load with the size of the new mrecs, all pages included.
	 */
	public interface onLoadFinishedListener{
		void onLoadFinished(int numbeOfRecords);
	}

	public interface onLoadStartedListener{
		public void onLoadStarted();
	}

	/**
	 * position is a pagerrecs position when the row checkbox is tapped, but an mrecs index when
	 * _setItemChecked is called with showevents true.
	 */
	public interface onListCheckListener{
		public void onListCheck(int position,long recordID,boolean isChecked);
	}

		
	/**
	 * Listener fields stay null until a setter is called, and each call site tests for null before
	 * calling.
	 */
	private onListLongClickListener onLongClicou=null;
	private onCreatedRowListener onCreatedRow=null;


	/**
	 * Called at the end of getView, after every cell of the row is filled, so the listener can
	 * restyle the row view last.
	 */
	public static interface onCreatedRowListener{
		void onCreatedRow(Context ctx, View v,int position);
	}

	public void setOnLongListClickListener(onListLongClickListener mevt){
		onLongClicou=mevt;	
	}


	public void setOnCreatedRowListener(onCreatedRowListener mevt){
		onCreatedRow=mevt;
	}


	public  interface onListClickListener {
		void onListClick(int position,long recordID);
	}

	private onListClickListener onClicou=null;
	public void setOnListClickListener(onListClickListener mevt){
		onClicou = mevt;
	}


	private onListCheckListener onCheck=null;
	public void setOnCheckListener(onListCheckListener mevt){
		onCheck = mevt;
	}

	private onLoadFinishedListener onLoad=null;
	public void setOnLoadFinishedListener(onLoadFinishedListener mevt){
		onLoad=mevt;		
	}

	private onLoadStartedListener onLoadStarted=null;
	public void setOnLoadStartedListener(onLoadStartedListener mevt){
		onLoadStarted=mevt;		
	}


	// -------- Adaptador para o listview --------------------------------------
	private lvwManAdapter madapter = null;

	/**
	 * madapter starts null, and methods such as _Sort, _checkTodos and _clearRecords call
	 * madapter.notifyDataSetChanged, so this, _notifyAdapter or a finished _Load must come first.
	 */
	public void _InitAdapter(){
		if (madapter == null){
			madapter = new lvwManAdapter();
		}
		lvw.setAdapter(madapter);
	}

	public void _notifyAdapter(){
		// ArrayList.clone is shallow, so pagerrecs gets the same Record objects; this shows every
		// record of mrecs whatever the current pager page.
		pagerrecs = (ArrayList<ListViewManager.Record>) mrecs.clone();
		if (madapter == null){
			madapter = new lvwManAdapter();
		}
		lvw.setAdapter(madapter);
		madapter.notifyDataSetChanged();
	}



	// -------- Construtores --------------------------------------------------- 
	private Context mctx;

	/**
	 * mctx is kept because views, database helpers and bitmaps are all created later from it.
	 */
	public ListViewManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mctx=context;
		Init();		
	}

	public ListViewManager(Context context){
		super(context);
		mctx=context;
		Init();
	}	

	/**
	 * Re-reads one record from the database and writes its column values back into the record at
	 * position, an mrecs index. hasWhere says whether sqlStatement already ends in a WHERE clause,
	 * so the filter is joined with "and" rather than "Where". For example "Select * from T" and
	 * record ID 42 give "Select * from T Where NumRegisto=42". The filter always names NumRegisto,
	 * whatever fieldForRecordID holds.
	 */
	public void _update1RecordFromDataSource(int position, boolean hasWhere){
		long mid=_getRecIdFromIndex(position);
		String mSQL;
		if (hasWhere){
			mSQL = sqlStatement + " and NumRegisto=" + mid;
		}else{
			mSQL = sqlStatement + " Where NumRegisto=" + mid;
		}
		DB_Config TB_Config=null;
		DB_Transf TB_Transf=null;
		DB_Empresa TB_Emp=null;
		Cursor mcursor;

		// The database is chosen by a case-insensitive file name; any name other than the config
		// and company ones opens the transfer database.
		if (dbName.toLowerCase().equals("QRecCodeConfig.db".toLowerCase()) ){
			TB_Config = new DB_Config(mctx,"QRecCodeConfig.db");
			TB_Config.open();
			mcursor = TB_Config.Database().rawQuery(mSQL, sqlWherepars);

		}else if (dbName.toLowerCase().equals("QRecCodeEmpresa.db".toLowerCase()) ){
			TB_Emp=new DB_Empresa(mctx,"QRecCodeEmpresa.db");
			TB_Emp.open();
			mcursor=TB_Emp.Database().rawQuery(mSQL, sqlWherepars);

		}else{
			TB_Transf=new DB_Transf(mctx,"QRecCodeTransf.db");
			TB_Transf.open();
			mcursor=TB_Transf.Database().rawQuery(mSQL, sqlWherepars);
		}

		if (mcursor!=null){
			if (mcursor.moveToFirst()){

				// Only formats 0 to 4 are written back, so a format 5 column keeps the value it
				// was loaded with. Each write goes through _setColumnValue, which notifies the
				// adapter once per column.
				for (int i=0;i<columns.size();i++){
					ListViewColumn col= columns.get(i);

					// Formatos 0, 3 e 1 guardam texto; 2 decimal; 4 inteiro
					if (col.fieldFormat==0 ||
							col.fieldFormat==3 ||
							col.fieldFormat==1
							){
						_setColumnValue(position,columns.get(i).fieldName,mcursor.getString(mcursor.getColumnIndex(col.fieldName)));

					}else if  (col.fieldFormat==2){
						_setColumnValue(position, columns.get(i).fieldName,mcursor.getDouble(mcursor.getColumnIndex(col.fieldName)));

					}else if (col.fieldFormat==4){
						_setColumnValue(position, columns.get(i).fieldName,mcursor.getInt(mcursor.getColumnIndex(col.fieldName)));

					}

				}

			}
			mcursor.close();
		}

		// The close repeats the same name test as the open, so it reaches the one helper that was
		// created.
		if (dbName.toLowerCase().equals("QRecCodeConfig.db".toLowerCase())){
			TB_Config.close();

		}else if (dbName.toLowerCase().equals("QRecCodeEmpresa.db".toLowerCase())){
			TB_Emp.close();

		}else{
			TB_Transf.close();

		}
	}


	/**
	 * Joins the named column's text from each checked record, putting lstSep before every value,
	 * so the result starts with the separator: with ";" and values A and B it is ";A;B". Records
	 * are skipped when exceptList contains the value as a substring, so "A" is excluded by "AB".
	 * Nothing checked gives "".
	 */
	public String _getListaFromCheckedRecords(String columnName,String lstSep,String exceptList){
		StringBuilder mlst=new StringBuilder();
		for (int i=0;i<mrecs.size();i++){
			if (_getItemChecked(i) && !exceptList.contains( _getStringColumnValue(i, columnName  )    ) ){
				mlst.append(lstSep);
				mlst.append( _getStringColumnValue(i, columnName  )    );
			}
		}
		return mlst.toString();
	}


	/**
	 * Only checks records and never unchecks them. The test is a substring match of the record's
	 * text in lista, so lista ";12;" also checks records holding "1" or "2". No check event is
	 * fired and the adapter is not notified.
	 */
	public void _checkRecordsFromLista(String lista,String lstSep,String columnName){
		for (int i=0;i<mrecs.size();i++){
			for (int c=0;c<columns.size();c++){

				if ( columns.get(c).fieldName.equals(columnName) ){
					if ( lista.contains(mrecs.get(i).lFields.get(c).StringValue)  ){
						_setItemChecked(i,true);
					}
				}
			}
		}
		
	}


	// -------- Refazer a altura com base nos registos ------------------------
	public void _setHeightBasedOnNumRecords(){
		Funcoes.void_setListViewHeightBasedOnChildren(lvw);
	}

	// ---------------------- Divs -----------------------------------------------
	private LinearLayout loCab;
	/**
	 * loPager holds the page bar above the scroll area; loParent stacks loCab, the header, over
	 * lvw inside hs, so the header and the rows scroll sideways together.
	 */
	private LinearLayout loPager;
	private LinearLayout loParent;
	private HorizontalScrollView hs;


	// ---------------------- Permanent selector ----------------------------
	private boolean m_permanentselector=true;
	/**
	 * Read when row views are created and drawn: when true, rows get transparent backgrounds and
	 * getView paints selection and per-record colors; when false, getView sets no colors at all.
	 */
	public void _setPermanentSelector(boolean vl){
		m_permanentselector=vl;
	}
	
	
	// ---------------------- Altura do cabeçalho -----------------------------------
	private int cabHeight=-2;
	/**
	 * The default -2 is LayoutParams.WRAP_CONTENT. The value is read when header buttons are
	 * built, so set it before adding columns.
	 */
	public void _setCabHeight(int vl){
		cabHeight=vl;		
	}

	public int _getCabHeight(){
		return cabHeight;
	}


	// --------------------- Base de dados ------------------------------------------
	private String dbName;
	public String _getDbName() {
		return dbName;
	}

	/**
	 * Must be set before _Load or _update1RecordFromDataSource, since both call
	 * dbName.toLowerCase().
	 */
	public void _setDbName(String dbName) {
		this.dbName = dbName;
	}


	// --------------------- Informação sobre as colunas ----------------------------
	private ArrayList<ListViewColumn> columns=new ArrayList<ListViewColumn>();

	// --------------------- SQL utilizado ------------------------------------------
	private String sqlStatement="";
	/**
	 * Bind values for the ? placeholders in sqlStatement, handed straight to rawQuery; null means
	 * there are none.
	 */
	private String[] sqlWherepars=null;

	public String _getSQLStatement() {
		return sqlStatement;
	}

	/**
	 * The query has to return a column for each column's fieldName and, unless fieldForRecordID is
	 * empty, that column too, because the cursor looks each one up by name.
	 */
	public void _setSQLStatement(String sqlStatement){
		this.sqlStatement = sqlStatement;
	}

	public void _setSQLWherePars(String[] valor){
		sqlWherepars=valor;
	}

	public String[] _getSQLWherePars(){
		return sqlWherepars;
	}


	// --------------------- Altura das linhas --------------------------------------
	private int rowHeight=-2;
	public int _getRowHeight(){
		return rowHeight;
	}

	public void _setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}


	// -------------------- Fonte -----------------------------------------------------
	private int textSize=-1;
	/**
	 * -1 leaves the platform text size; any other value is used for row cells and, plus one, for
	 * header buttons.
	 */
	public int _getTextSize(){
		return this.textSize;
	}
	public void _setTextSize(int textSize){
		this.textSize=textSize;
	}


	/**
	 * Applied only when a cell view is first created, and only while textBoldOnSelect is false.
	 */
	private boolean textBold=false;
	public boolean _getTextBold(){
		return this.textBold;
	}

	public void _setTextBold(boolean value){
		textBold=value;
	}


	/**
	 * When true, and the permanent selector is on and selection is not hidden, the selected row is
	 * drawn bold and the others normal, in place of swapping colors.
	 */
	private boolean textBoldOnSelect=false;
	public boolean _getTextBoldOnSelect(){
		return this.textBoldOnSelect;
	}

	public void _setTextBoldOnSelect(boolean value){
		textBoldOnSelect=value;
	}

	// ------------------- Modo de mostrar os itens ----------------------------------
	private boolean checkBoxes=false;
	public boolean _getCheckBoxes(){
		return checkBoxes;
	}


	/**
	 * Loads the default check images if none were set, because their width sizes the checkbox
	 * column. Only a switch from false to true rebuilds the header: it clears loCab, adds an "S"
	 * button as wide as the checked bitmap, then re-adds a label for every column, so it works
	 * whether columns were added before or after. Switching back to false only clears the flag.
	 */
	public void _setCheckBoxes(boolean vl){

		if (imgChecked== null){
			imgChecked=BitmapFactory.decodeResource(mctx.getResources(), R.drawable.checkbox_48);
		}

		if (imgUnchecked==null){
			imgUnchecked=BitmapFactory.decodeResource(mctx.getResources(), R.drawable.checkbox_unchecked_48);
		}

		// Mostrar os checkboxes agora no cabeçalho
		if (checkBoxes==false && vl==true){
			loCab.removeAllViews();

			ListViewColumn colCB=new ListViewColumn();
			colCB.fieldWidth=imgChecked.getWidth();
			colCB.fieldCaption=" ";

			// Desenhar a coluna
			Button bCab=new Button(mctx);
			bCab.setPadding(0, 0, 0, 0);
			bCab.setBackgroundColor(cabbackcolor);
			bCab.setTextColor(cabtextcolor);
			if (textSize!=-1){
				bCab.setTextSize(textSize+1);
			}

			bCab.setTypeface(Typeface.DEFAULT_BOLD);
			loCab.addView(bCab,new LayoutParams(convertToDIP(imgChecked.getWidth()),convertToDIP(cabHeight)));
			bCab.setText("S");

			// Tapping the "S" header shows an Alert with three choices; on the first button, key
			// "1" inverts every check, "2" checks all and "3" unchecks all. The chosen key is kept
			// in mLastKeyAlert and offered as the default next time. Nothing is shown when there
			// are no records.
			bCab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mrecs.size()==0){
						return;
					}

				   // Ecran de opção
					Alert alt_opcao0=new Alert(mctx);
					alt_opcao0.setOnRetAlertListener(new Alert.RetAlertListener() {
						@Override
						public void RetAlert(Context ctx, int id, String key, String valorTecla,String ListaSelItems) {
							if (id==Alert.Button1){
								mLastKeyAlert=key;
								if ( key.equals("1") ){
									_checkInverte(); // Inverter a seleção
								}else if (key.equals("2")){
									_checkTodos(true); // Marca todos
								}else if (key.equals("3")){
									_checkTodos(false); // anula todos
								}
							}
						}


					});	

					if (mLastKeyAlert.equals("") ){
						mLastKeyAlert="1";
					}
					alt_opcao0.ShowSingleSelDialog("Seleção", "Ok", "Cancelar", "1:Inverter a seleção;2:Marcar todos;3:Desmarcar todos", mLastKeyAlert);

				}
			});


			for (int i=0;i<columns.size();i++){
				AddLabelToCab(columns.get(i));
			}
			
			
		}



		checkBoxes=vl;
		

	}

	/**
	 * The width of this bitmap sizes the checkbox column in the header and in each row; the
	 * setters do not redraw anything.
	 */
	private Bitmap imgChecked=null;
	public Bitmap _getImgChecked(){
		return imgChecked;
	}

	public void _setImgChecked(Bitmap imgChecked){
		this.imgChecked=imgChecked;
	}

	private Bitmap imgUnchecked=null;
	public Bitmap _getImgUnchecked(){
		return imgUnchecked;
	}

	public void _setImgUnchecked(Bitmap imgUnchecked){
		this.imgUnchecked=imgUnchecked;
	}



	/**
	 * Header colors are read only when header buttons are created, so set them before columns are
	 * added.
	 */
	private int cabbackcolor=Color.LTGRAY;
	public int _getCabBackColor(){
		return this.cabbackcolor;
	}

	public void _setCabBackColor(int v){
		this.cabbackcolor=v;
	}

	private int cabtextcolor=Color.BLACK;
	public int _getCabTextColor(){
		return this.cabtextcolor;
	}

	public void _setCabTextColor(int v){
		this.cabtextcolor=v;
	}

	/**
	 * backcolor and textcolor are copied into each Record when it is constructed, so a later
	 * change affects only new records, except under hideselection, where getView reads these
	 * fields directly.
	 */
	private int backcolor=Color.BLACK;
	public int _getBackColor(){
		return this.backcolor;
	}

	public void _setBackColor(int v){
		this.backcolor=v;
	}

	private int textcolor=Color.WHITE;
	public int _getTextColor(){
		return this.textcolor;
	}

	public void _setTextcolor(int v){
		this.textcolor=v;
	}



	// --------------- Esconder o color de seleção -----------------------------
	private boolean hideselection=false;
	public boolean _getHideSelection(){
		return this.hideselection;
	}

	/**
	 * When true, getView paints every cell with backcolor and textcolor, ignoring both selection
	 * and per-record colors.
	 */
	public void _setHideSelection(boolean value){
		this.hideselection=value;
	}

	// ---------------------------------------------------------------------------

	private ListView lvw;
	public ListView _getListView(){ 
		return lvw;
	}


	// --------------------------------------------------------------------------
	private String fieldForRecordID="NumRegisto";
	/**
	 * On load, the long value of this column becomes each recordID. An empty name makes _Load use
	 * the current time in milliseconds, so rows read within the same millisecond share an ID and
	 * idMap keeps only the last index for it.
	 */
	public String _getFieldForRecordID(){
		return fieldForRecordID;
	}

	public void _setFieldForRecordID(String fieldForRecordID){
		this.fieldForRecordID=fieldForRecordID;
	}


	// -------------------------- Selecção -----------------------------------------
	private int selectedRecordIndex=-1;
	/**
	 * selectedRecordIndex is an mrecs index, never a page position, and is -1 when nothing has
	 * been selected; selectedRecordID holds the matching recordID.
	 */
	public int _getSelectedRecordIndex(){
		return selectedRecordIndex;
	}

	/**
	 * Only the old record's isSelectedItem is cleared here; the highlight drawn by getView comes
	 * from that flag, which ClearAndSelect sets. value must be a valid mrecs index, or mrecs.get
	 * throws.
	 */
	public void _setSelectedRecordIndex(int value){
		if (selectedRecordIndex!=-1){
			mrecs.get(selectedRecordIndex).isSelectedItem=false;
		}
		selectedRecordIndex=value;
		selectedRecordID=mrecs.get(selectedRecordIndex).recordID;
	}

	private long selectedRecordID=-1;
	public long _getSelectedRecordID(){
		return selectedRecordID;
	}

	/**
	 * Hashtable.get gives null for an unknown ID, and unboxing it into int throws a
	 * NullPointerException.
	 */
	public void _setSelectedRecordID(long value){
		int idx=idMap.get(value);
		_setSelectedRecordIndex(idx);
	}


	/**
	 * value is an adapter position; onListClick fires before the list scrolls to the selection.
	 */
	public void _setSelectedItemIndex(int value){
		ClearAndSelect(value);
		moveToSelectedItem();
	}

	/**
	 * shoevt false selects without firing onListClick.
	 */
	public void _setSelectedItemIndex(int value,boolean shoevt){
		ClearAndSelect(value,shoevt);
		moveToSelectedItem();
	}


	/**
	 * Turns the ID into an mrecs index, moves the pager to that record's page and converts the
	 * index to a page position. An unknown ID gives -1, so all selection flags are cleared and
	 * onListClick gets position -1 and ID -1.
	 */
	public void _setSelectedItemId(long value){
		ClearAndSelect(showPageOf(getPositionFromID(value)));
		moveToSelectedItem();
	}

	/**
	 * In pager mode shows the page that holds the record at index in mrecs and returns its
	 * position on that page, which ClearAndSelect takes. Otherwise index is returned unchanged.
	 */
	private int showPageOf(int index){
		// For example, with 10 records per page, index 23 has pageNumber 3, so page 3 is built
		// from indexes 20 to 29 and 3 is returned. indexOf compares Record objects by identity,
		// since Record does not override equals. madapter must exist.
		if (pager && index>=0){
			CurrentPage=mrecs.get(index).pageNumber;
			BuildPagerRecs();
			madapter.notifyDataSetChanged();
			enablePagerButtons();
			setPagerText();
			return pagerrecs.indexOf(mrecs.get(index));
		}
		return index;
	}


	// -------------------------- Pager ----------------------------------------------
	private boolean pager=false;
	public boolean _getPager(){
		return pager;
	}

	/**
	 * PreparePager builds the page bar whenever the pager is turned on, so recsperpage should be
	 * set first.
	 */
	public void _setPager(boolean value){
		pager=value;
		PreparePager();
	}

	/**
	 * Must not be 0, since _Load takes nRec % recsperpage even with the pager off. With the
	 * default -1, x % -1 is 0 for every x, so each loaded record gets its own page.
	 */
	private int recsperpage=-1; // Número de registos por página

	public int _getRecsPerPage(){
		return recsperpage;
	}

	public void _setRecsPerPage(int numrecs){
		recsperpage=numrecs;
	}



	/**
	 * CurrentPage counts from 1; TotalPages comes from calcPages and is 0 when there are no
	 * records. The page buttons do not clamp CurrentPage; enablePagerButtons disables them at
	 * either end instead.
	 */
	private int TotalPages=1;
	private int CurrentPage=1;

	/**
	 * These buttons and txRecs exist only after PreparePager, so enablePagerButtons and
	 * setPagerText are called only in pager mode.
	 */
	private ImageButton butFirstPage,
	butPrevPage,
	butNextPage,
	butLastPage;

	/**
	 * Each page image has a grayscale twin from Funcoes that is shown while its button is
	 * disabled; each setter recomputes the twin.
	 */
	private Bitmap imgFirstPage=null;
	private Bitmap imgFirstPage_gr=null;

	public Bitmap _getImgFirstPage(){
		return imgFirstPage;
	}

	public void _setImgFirstPage(Bitmap bmp){
		imgFirstPage=bmp;
		imgFirstPage_gr=Funcoes.bitmap_getGrayScaleBitmap(imgFirstPage);
	}


	private Bitmap imgPrevPage=null;
	private Bitmap imgPrevPage_gr=null;
	public Bitmap _getImgPrevPage(){
		return imgPrevPage;

	}

	public void _setImgPrevPage(Bitmap bmp){
		imgPrevPage=bmp;
		imgPrevPage_gr=Funcoes.bitmap_getGrayScaleBitmap(imgPrevPage);
	}


	private Bitmap imgNexPage=null;
	private Bitmap imgNextPage_gr=null;
	public Bitmap _getImgNexPage(){
		return imgNexPage;
	}

	public void _setImgNexPage(Bitmap bmp){
		imgNexPage=bmp;
		imgNextPage_gr=Funcoes.bitmap_getGrayScaleBitmap(imgNexPage);
	}



	private Bitmap imgLastPage=null;
	private Bitmap imgLastPage_gr=null;

	public Bitmap _getImgLasPage(){
		return imgLastPage;
	}

	public void _setImgLasPage(Bitmap bmp){
		imgLastPage=bmp;
		imgLastPage_gr=Funcoes.bitmap_getGrayScaleBitmap(imgLastPage);
	}


	private TextView txRecs;

	// ----------------------- Load listview class ----------------------------------------
	LoadListView at_loadlvw;

	/**
	 * Loads on a background thread and hands the result to the UI thread in onPostExecute. Any
	 * dbName other than the two named ones uses the transfer database, as
	 * _update1RecordFromDataSource does.
	 */
	private class LoadListView extends AsyncTask<Void,Void,Void>{

		// Dialog
		ProgressDialog dial;
		// Filled here and handed to mrecs and idMap in onPostExecute, so the list on show keeps
		// its rows until then
		private ArrayList<Record> recs=new ArrayList<ListViewManager.Record>();
		/**
		 * recordID to index in recs; a repeated ID keeps the index of its last row.
		 */
		private Hashtable<Long,Integer> map=new Hashtable<Long, Integer>();

		/**
		 * Reads every cursor row in query order and builds one Field per column, leaving default
		 * values for unknown formats. Page numbers follow the row count: with 3 per page, rows 1
		 * to 3 get page 1 and row 4 page 2. This runs off the UI thread but reads dbName, columns
		 * and the SQL fields of the outer view, so those must not change during a load.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			DB_Config TB_Config=null;
			DB_Empresa TB_Emp=null;
			DB_Transf TB_Transf=null;
			Cursor mcursor=null;

			if (dbName.toLowerCase().equals("QRecCodeConfig.db".toLowerCase()) ){
				TB_Config = new DB_Config(mctx,"QRecCodeConfig.db");
				TB_Config.open();
				mcursor = TB_Config.Database().rawQuery(sqlStatement, sqlWherepars);

			}else if (dbName.toLowerCase().equals("QRecCodeEmpresa.db".toLowerCase()) ){
				TB_Emp=new DB_Empresa(mctx,"QRecCodeEmpresa.db");
				TB_Emp.open();
				mcursor=TB_Emp.Database().rawQuery(sqlStatement, sqlWherepars);

			}else{
				TB_Transf=new DB_Transf(mctx,"QRecCodeTransf.db");
				TB_Transf.open();
				mcursor=TB_Transf.Database().rawQuery(sqlStatement, sqlWherepars);
			}

			// With no cursor the empty recs still replace the shown records in onPostExecute.
			if (mcursor==null){
				return null;
			}

			// An empty fieldForRecordID switches the IDs to timestamps.
			boolean idFromField=true;
			if (fieldForRecordID.equals("")){
				idFromField=false;
			}

			int mPage=1;
			int nRec=0;

			while (mcursor.moveToNext()){
				// Criar novo registo temporário
				Record rec=new ListViewManager.Record();

				if (idFromField==true){
					rec.recordID=mcursor.getLong(mcursor.getColumnIndex(fieldForRecordID));				
				}else{
					rec.recordID=new GregorianCalendar().getTimeInMillis();
				}

				rec.pageNumber=mPage;

				// Preencher os campos
				for( int i=0;i<columns.size();i++){
					ListViewColumn col=columns.get(i);
					ListViewManager.Field field=new Field();

					// Formatos 0, 3 e 1 guardam texto; 2 decimal; 4 inteiro; 5 inteiro longo
					if (col.fieldFormat==0 ||
							col.fieldFormat==3 ||
							col.fieldFormat==1 ){
						field.StringValue=mcursor.getString( mcursor.getColumnIndex(col.fieldName));

					}else if  (col.fieldFormat==2){
						field.DoubleValue=mcursor.getDouble(mcursor.getColumnIndex( col.fieldName));

					}else if  (col.fieldFormat==4){
						field.IntValue=mcursor.getInt( mcursor.getColumnIndex(col.fieldName));

					}else if (col.fieldFormat==5){
						field.LongValue=mcursor.getLong(mcursor.getColumnIndex(col.fieldName));
					}
					rec.lFields.add(field);
				}

				rec.isSelectedItem=false; // Não selecionado
				recs.add(rec);	
				map.put(rec.recordID,recs.size()-1);
				nRec++;
				if (nRec % recsperpage==0){
					mPage++;
				}

			}
			// The cursor is closed before the helper that owns its database; only the one helper
			// opened above is non-null.
			mcursor.close();
			if (TB_Config!=null){
				TB_Config.close();
			}
			if (TB_Emp!=null){
				TB_Emp.close();
			} 
			if (TB_Transf!=null){
				TB_Transf.close();
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mrecs=recs;
			idMap=map;
			if (pager){
				CurrentPage=1;
				BuildPagerRecs();
				calcPages();
			}else{
				pagerrecs = (ArrayList<ListViewManager.Record>) mrecs.clone();
			}
			madapter=new lvwManAdapter();
			lvw.setAdapter(madapter);
			dial.dismiss();

			if (pager){
				enablePagerButtons();
				setPagerText();
			}

			if (onLoad!=null){
				onLoad.onLoadFinished(mrecs.size());
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			if (onLoadStarted!=null){

				onLoadStarted.onLoadStarted();
			}

			dial=new ProgressDialog(mctx);
			dial.setTitle("Aguarde por favor");
			dial.setMessage("Carregando registos...");
			dial.setIndeterminate(true);
			dial.show();
			super.onPreExecute();
		}
	}


	/**
	 * A call made while the previous task is still running is ignored, so only one query runs at a
	 * time. An AsyncTask can run once, so each load creates a new task.
	 */
	public void _Load(){

		if (at_loadlvw!=null){
			if (at_loadlvw.getStatus()==AsyncTask.Status.RUNNING){
				return;
			}
		}

		at_loadlvw=new LoadListView();
		at_loadlvw.execute();		
	}

	// --------------------------- Ordenação --------------------------------------------
	private boolean sorted=false;
	/**
	 * Header clicks sort only while this is true; _Sort also sets it to true.
	 */
	public boolean _getSorted(){
		return sorted;
	}

	public void _setSorted(boolean value){
		sorted=value;
	}


	private String sortkey="";
	/**
	 * Matched against column names ignoring case and surrounding spaces; while it is empty,
	 * _Sort() does nothing.
	 */
	public String _getSortkey(){
		return sortkey;
	}

	public void _setSortkey(String value){
		sortkey=value;
	}


	private int sortorder=lvwSort_Ascending;
	public int _getSortOrder(){
		return sortorder;
	}

	public void _setSortOrder(int value){
		sortorder=value;
	}


	// ---------------------------- Registos  -------------------------------------------

	public int _getRecordCount(){
		// Counts every record, not just the current page.
		return mrecs.size();
	}


	/**
	 * Counts checks across all pages.
	 */
	public int _getCheckedCount() {
		int vl=0;
		for (int i=0;i<mrecs.size();i++){
			if (mrecs.get(i).isItemChecked){
				vl++;
			}
		}

		return vl;
	}

	// ---------------------------- Tags e listas (compatibilidade) ---------------------
	public Object _getRecordTag(int recIdx){
		// recIdx is an mrecs index.
		return mrecs.get(recIdx).tag;
	}

	public void _setTag(Object value, int pos){
		mrecs.get(pos).tag=value;
	}



	// -------------------- Arraylist interno e o seu indice de IDs ----------------------
	private ArrayList<Record> mrecs=new ArrayList<Record>();
	/**
	 * pagerrecs holds the same Record objects as mrecs, not copies, so a flag set through one list
	 * shows in the other. Without the pager it is either mrecs itself or a shallow clone of it.
	 */
	private ArrayList<Record> pagerrecs=new ArrayList<Record>(); // Array list com os registos do pager
	private ArrayList<Record> mrecs_temp=new ArrayList<Record>();
	private ArrayList<Record> pagerrecs_temp=new ArrayList<Record>();
	/**
	 * Must be rebuilt with ReindexMap after any insert, removal or sort that shifts indexes.
	 */
	private Hashtable<Long,Integer> idMap=new Hashtable<Long, Integer>(); // Hashtable com a ID e a ordem no arraylist principal
	//--------------------------Record Class (guarda os dados) -------------------------
	private class Field{

		/**
		 * Every value slot starts at a default, so any format can read any slot: for example a
		 * format 4 column has StringValue "", which text sorting and string getters see.
		 */
		public Field(){
			Bold=false;
			StringValue="";
			DoubleValue=0D;
			IntValue=0;
			LongValue=0L;
		}
		public boolean Bold;
		public String StringValue;
		public double DoubleValue;
		public int IntValue;
		public long LongValue; 
	}

	/**
	 * One row of the grid; lFields is parallel to columns by index, hidden columns included, and
	 * the colors start from textcolor and backcolor as they are at creation.
	 */
	private class Record{	
		public Record(){
			recordID=0;
			isSelectedItem=false;
			isItemChecked=false;
			pageNumber=0;
			Forecolor=textcolor;
			Backcolor=backcolor;
		}

		/**
		 * Index i matches columns.get(i), so a column added after records exist has no Field in
		 * them; add all columns before loading or adding records.
		 */
		public ArrayList<ListViewManager.Field> lFields=new ArrayList<ListViewManager.Field>();
		public long recordID;
		public boolean isSelectedItem; // Não é para mostrar
		public boolean isItemChecked; // Check
		public int pageNumber; // Número da página no pager
		public Object tag;
		public int Forecolor;
		public int Backcolor;

	}
	//---------------------------------------------------------------------------



	// Adiciona uma coluna
	public void _addColumn(ListViewColumn col){
		// Appends the column and, unless it is hidden, a header button for it.
		columns.add(col);
		AddLabelToCab(col);
	}


	// ----------------------------------------------------------------------------------------------
	// ---------------------------Comparadores do valor da primeira coluna   -----------------------
	// ----------------------------------------------------------------------------------------------

	private class CompareRecValue implements Comparator<Record>{

		private int SortOrder=0;
		private int colIndex=0;
		private ListViewColumn col;

		/**
		 * colIndex comes from getColIndex, which returns columns.size() for an unknown name, so
		 * columns.get throws here.
		 */
		public CompareRecValue(int SortOrder,int colIndex){
			this.SortOrder=SortOrder;
			this.colIndex=colIndex;
			col=columns.get(colIndex);
		}

		@Override
		public int compare(Record d1,Record d2){

			if (SortOrder==lvwSort_Ascending){
				
				if (col.fieldFormat==3){
					String t1= Funcoes.eselChave(d1.lFields.get(colIndex).StringValue,col.fieldLista);
					String t2= Funcoes.eselChave(d2.lFields.get(colIndex).StringValue,col.fieldLista);
					return  t1.compareToIgnoreCase(t2);
					

				}else if (col.fieldFormat==4){
					// For example 7 and 3 give 4, so the record holding 7 sorts after the one
					// holding 3.
					return  d1.lFields.get(colIndex).IntValue-d2.lFields.get(colIndex).IntValue;
					

				}else if (col.fieldFormat==2 ){
					
					if ( d1.lFields.get(colIndex).DoubleValue>d2.lFields.get(colIndex).DoubleValue){
						return 1;
						
					}else if (d1.lFields.get(colIndex).DoubleValue<d2.lFields.get(colIndex).DoubleValue){
						return -1;
						
					}else{
						return 0;
					}

				}else{
					// Restantes formatos comparam o texto
					return  d1.lFields.get(colIndex).StringValue.compareToIgnoreCase(d2.lFields.get(colIndex).StringValue);	
				}
				
			}else{
				// Descendente

				if (col.fieldFormat==3){
					String t1= Funcoes.eselChave(d1.lFields.get(colIndex).StringValue, col.fieldLista);
					String t2= Funcoes.eselChave(d2.lFields.get(colIndex).StringValue, col.fieldLista);
					return  t2.compareToIgnoreCase(t1);				

					
				}else if (col.fieldFormat==4){
					return  d2.lFields.get(colIndex).IntValue-d1.lFields.get(colIndex).IntValue;
					
				}else if ( col.fieldFormat==2){
					
					if ( d2.lFields.get(colIndex).DoubleValue>d1.lFields.get(colIndex).DoubleValue){
						return 1;
						
					}else if(d2.lFields.get(colIndex).DoubleValue<d1.lFields.get(colIndex).DoubleValue){
						return -1;

					}else{
						return 0;
					}
					
				}else{
					return  d2.lFields.get(colIndex).StringValue.compareToIgnoreCase(d1.lFields.get(colIndex).StringValue);
				}

			}
		}

	}

	// ---------------------------------------------------------------------------
	// --------------Função para ordenar os registos-----------------------------

	public void _Sort(String colName,int sOrder){

		// Sorts all of mrecs across pages, then rebuilds idMap, page numbers and the current page,
		// so pages are cut again from the new order. Collections.sort is stable, so records with
		// equal keys keep their previous order. The selected record keeps its ID, and its new
		// index is looked up again.
		sorted=true;

		sortkey=colName;
		sortorder=sOrder;

		int colIdx=getColIndex(sortkey);

		Collections.sort(mrecs , new CompareRecValue( sortorder ,colIdx) );
		ReindexMap();
		if (pager){
			setPages();
			BuildPagerRecs();
		}else{
			pagerrecs=(ArrayList<Record>) mrecs.clone();
		}

		try{
			// When selectedRecordID is not in idMap, for example -1 with nothing selected, get
			// returns null and unboxing throws; the catch leaves selectedRecordIndex unchanged.
			selectedRecordIndex=idMap.get(selectedRecordID);
		}catch(Exception ss){
			ss.printStackTrace();
		}


		madapter.notifyDataSetChanged();
		ensureVisible(selectedRecordIndex);
	}

	/**
	 * Reapplies the last key and order, for example after records were added.
	 */
	public void _Sort(){
		if (sortkey.length()>0){
			_Sort(sortkey, sortorder);
		}
	}


	// Assegura a visibilidade do item no listview
	public void ensureVisible(int pos){

		// Positions 0 and 1 return early along with out-of-range ones. Otherwise the list scrolls
		// only when pos is above the first visible row or at or past the last one: with rows 10 to
		// 19 visible and pos 25, the range is 9 and setSelection(17) puts 25 inside 17 to 26.
		if ( lvw==null){
			return;
		}

		if (pos<=1 || pos>=lvw.getCount() ){
			return;
		}

		int first = lvw.getFirstVisiblePosition();

		int lastVisiblePosition = lvw.getLastVisiblePosition();

		if (pos < first) {
			lvw.setSelection(pos);
		} else if (pos >= lastVisiblePosition) {
			int visibleRange = lastVisiblePosition - first;
			lvw.setSelection(pos + 1 - visibleRange);
		}

	}



	private void moveToSelectedItem(){
		// Scrolls to the top first, then places the selected mrecs index rowHeight/3 pixels from
		// the top; with the default rowHeight of -2, integer division gives an offset of 0.
		lvw.setSelection(0);
		lvw.setSelectionFromTop(selectedRecordIndex	, rowHeight/3 );
	}



	// Devolve a posicao da coluna pelo nome
	private int getColIndex(String colName){
		// Matching ignores case and surrounding spaces. An unknown name returns columns.size(),
		// not -1, which is why callers test colIdx >= columns.size(): with 3 columns, "x" gives 3.
		colName=colName.toLowerCase().trim();
		int i=0;
		while (i<columns.size() ){
			if ( columns.get(i).fieldName.trim().toLowerCase().equals(colName)){
				return i;
			}
			i++;
		}

		return i;
	}

	// Devolve a posição da array list principal do recordID que lhe passamos
	private int getPositionFromID(long recordID){
		// An unknown ID gives null from idMap, and unboxing it throws, so the catch turns it into
		// -1.
		int vl=-1;

		try{
			vl=idMap.get(recordID);			
		}catch(Exception e){
			vl=-1;
		}

		return vl;
	}

	// Cria um novo registo
	private Record CreateNewRecord(long recordID){
		// recordID 0 asks for a generated time-based ID, so two records created in the same
		// millisecond share an ID and idMap keeps only one of them. The record gets one default
		// Field per column.
		Record new_record=new Record();
		if (recordID==0){
			new_record.recordID=new GregorianCalendar().getTimeInMillis();
		}else{
			new_record.recordID=recordID;
		}

		// Criar os fields para cada coluna
		for (int i=0;i<columns.size();i++){
			Field fld=new Field();
			new_record.lFields.add(fld);
		}
		return new_record;
	}

	// --------------------Função que inicializa o controlo --------------------------------
	private void Init(){
		// From top to bottom: loPager, empty until PreparePager, then hs wrapping loParent, with
		// the header loCab above the ListView.
		this.setOrientation(VERTICAL);

		// -----------------Adicionar o pager ------------------------------------
		loPager=new LinearLayout(mctx);
		loPager.setOrientation(HORIZONTAL);
		addView(loPager,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));


		// --------------- Adicionar o scrollview  ----------------------------------------------
		hs=new HorizontalScrollView(mctx);
		hs.setFillViewport(true);
		addView(hs,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		loParent=new LinearLayout(mctx);
		loParent.setOrientation(VERTICAL);
		hs.addView(loParent,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		// ------------- Adicionar o cabeçalho ---------------------------------------------------
		loCab=new LinearLayout(mctx);  // contem os botões do cab
		loCab.setOrientation(HORIZONTAL);
		loParent.addView(loCab,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

		// ------------- Adicionar a listview  ---------------------------------------------------
		lvw =new ListView(mctx);   // adiciona a listview
		loParent.addView(lvw,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		// Atenção à renderização no editor de componentes
		if (isInEditMode()){
			_addColumn(new ListViewColumn("1","Coluna Exemplo 1",200,0,0,"",0));		
			_addColumn(new ListViewColumn("1","Coluna Exemplo 1",3000,0,0,"",0));		
		}

		//Listeners da listview
		lvw.setOnItemClickListener(onItemClick);
		lvw.setOnItemLongClickListener(onItemLongClick);
		// During construction pager still holds its initial false, so this builds an empty page
		// list from the empty mrecs.
		if (pager){
			pagerrecs=mrecs;
		}else{
			BuildPagerRecs();
		}
	}

	/**
	 * Last key chosen in the check menu, offered as its default next time.
	 */
	private String mLastKeyAlert="";

	/**
	 * Flips every record on every page without firing onListCheck; madapter must exist.
	 */
	public void _checkInverte(){

		for (Record r :mrecs){
			r.isItemChecked=!r.isItemChecked;
		}
		if (pager){
			BuildPagerRecs();
		}
		madapter.notifyDataSetChanged();
	}

	/**
	 * Sets every record on every page without firing onListCheck; madapter must exist.
	 */
	public void _checkTodos(boolean estado){
		for (Record r :mrecs){
			r.isItemChecked=estado;
		}

		if (pager){
			BuildPagerRecs(); 
		}
		madapter.notifyDataSetChanged();
	}


	private void ClearAndSelect(int position,boolean dispevent){
		ClearAndSelect0(position, dispevent);
	}

	// Limpa as selecções e seleciona outro
	private void ClearAndSelect(int position) {
		ClearAndSelect0(position,true);
	}

	/**
	 * position is an adapter position: a pagerrecs index in pager mode, otherwise an mrecs index.
	 * All selection flags are cleared first, and onListClick fires before the new selection is
	 * stored, so the listener still sees the old selectedRecordIndex. -1 clears without selecting
	 * and leaves the selected index and ID unchanged. In pager mode an out-of-range position
	 * throws.
	 */
	private void ClearAndSelect0(int position, boolean dispEvents) {

		// Limpar as seleções
		for (Record r:mrecs){
			r.isSelectedItem=false;
		}

		if (pager){
			for (Record r:pagerrecs){
				r.isSelectedItem=false;
			}
		}


		if (dispEvents && onClicou!=null){
			// In pager mode the ID is read from the page list because position is page-relative;
			// the same position in mrecs can be a different record.
			long mrecID=(pager && position>=0) ? pagerrecs.get(position).recordID : _getRecIdFromIndex( position );
			onClicou.onListClick( position, mrecID);
		}


		if (position >=0){
			if (pager){

				pagerrecs.get(position).isSelectedItem=true;
				long recID= pagerrecs.get(position).recordID;

				// The page record is mapped back through idMap so that selectedRecordIndex is
				// always an mrecs index.
				int newPosition=idMap.get(recID);

				mrecs.get(newPosition).isSelectedItem=true;


				selectedRecordID=recID;
				selectedRecordIndex=newPosition;

			}else{
				try{
					mrecs.get(position).isSelectedItem=true;
					selectedRecordID=mrecs.get(position).recordID;						
					selectedRecordIndex=position; 

				}catch(Exception e){
					selectedRecordID=-1;
					selectedRecordIndex=-1;
				}


			}

		}



	}

	// Devolve o número de pixeis em DIP dos pixeis
	private int convertToDIP(int pixels){
		// Scales a dp value by the screen density and rounds it: 100 at density 1.5 gives 150
		// pixels.
		DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,pixels, displayMetrics));

	}




	// -------------- Adiciona um controlo para o cabeçalho --------------------
	private void AddLabelToCab(ListViewColumn mcolumn){

		// Hidden columns get no header button, and their columnBut is never set here.
		if (mcolumn.hiddenColumn){ // Caso seja uma coluna escondida
			return;
		}

		EButton cab=new EButton(mctx); // cria o botão do cabeçalho

		cab.setText(mcolumn.fieldCaption);

		// Mostrar normal
		if (mcolumn.fieldWeigth==0){
			if (mcolumn.fillToEnd){
				// Preenche até finalizar
				LayoutParams labParams=new LayoutParams(LayoutParams.MATCH_PARENT,convertToDIP(cabHeight));
				loCab.addView(cab,labParams);

			}else{
				// Cabeçalho normal
				LayoutParams labParams=new LayoutParams(convertToDIP(mcolumn.fieldWidth), convertToDIP(cabHeight) );
				loCab.addView(cab,labParams);	
			}

		}else{
			// Weigth (largura auto)
			LayoutParams labParams=new LayoutParams( mcolumn.fieldWidth,cabHeight );
			loCab.addView(cab,labParams);
			LinearLayout.LayoutParams w1paramas=(LinearLayout.LayoutParams)cab.getLayoutParams();
			w1paramas.height=cabHeight;
			w1paramas.width=0;
			w1paramas.weight=mcolumn.fieldWeigth;
			cab.setLayoutParams(w1paramas); 

		}
		// Stored so that sort icons and captions can be reset through the column later.
		mcolumn.columnBut=cab;

		cab.setMinHeight(cabHeight);
		int mgrav;

		// Alinhamento: 0 esquerda, 1 direita, 2 centro
		if (mcolumn.fieldAlign==0){
			// Adding the flags works like | because CENTER_VERTICAL and LEFT or RIGHT share no
			// bits; any other fieldAlign gives only vertical centering. Row cells use
			// fieldGravity, not this.
			mgrav=Gravity.CENTER_VERTICAL+Gravity.LEFT;

		}else if (mcolumn.fieldAlign==1){
			mgrav=Gravity.CENTER_VERTICAL+Gravity.RIGHT;

		}else if (mcolumn.fieldAlign==2){
			mgrav=Gravity.CENTER;
		}else{
			mgrav=Gravity.CENTER_VERTICAL;
		}

		cab.setGravity(mgrav);
		cab.setPadding(convertToDIP(mcolumn.paddingLeft), 0, convertToDIP(mcolumn.paddingRight), 0);

		cab.setBackgroundColor(cabbackcolor);
		cab.setTextColor(cabtextcolor);
		// The click handler reads this tag back as the sort key.
		cab.setTag(mcolumn.fieldName);

		if (textSize!=-1){
			cab.setTextSize(textSize+1);
		}

		cab.setTypeface(Typeface.DEFAULT_BOLD);
		cab.setMaxWidth(convertToDIP(mcolumn.fieldWidth));


		// Clears the sort icon on every column, then, if sorting is on, sorts by this column in
		// the opposite of the current order. For example, with sortorder 0, _Sort(tag, 1) sorts
		// descending and sets sortorder to 1, so 1 - sortorder is 0 and the sort_descend icon is
		// shown. The order flips globally, not per column.
		cab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Button b=(Button) v;
				for (int i=0;i<columns.size();i++){

					try{

						// The catch also covers columns whose columnBut was never set, such as
						// hidden ones.
						columns.get(i).columnBut.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
					}catch(Exception e){
						e.printStackTrace();
					}

				}

				//  -----------------Verificar se a ordenação está ativa-------------			
				if (sorted==false){
					return;
				}

				String mTag=v.getTag().toString();
				_Sort(mTag,1- sortorder );

				try{
					if (  (1-sortorder) ==0){
						b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_descend, 0, 0, 0);
					}else{
						b.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sort_ascend, 0, 0, 0);
					}

				}catch(Exception e){
					e.printStackTrace();
				}		

				DefineCab();

			}
		});

	}

	// Estado da ordenação da coluna
	private void DefineCab(){
		for (ListViewColumn col : columns){
			if (col.hiddenColumn){ // Colunas escondidas não têm botão no cabeçalho
				continue;
			}

			if (col.fieldName.trim().toLowerCase().equals(sortkey.trim().toLowerCase() )){
				StringBuilder ss= new StringBuilder(col.fieldCaption);
				col.columnBut.setText(ss.toString());

			}else{
				col.columnBut.setText(col.fieldCaption);
			}

		}
	}


	// ---------------------- Reindexar o arraylist --------------------------------------------------
	private void ReindexMap(){
		// Each recordID maps to its current index; with duplicate IDs the highest index wins.
		idMap.clear();
		for (int i=0;i<mrecs.size();i++ ){
			idMap.put(mrecs.get( i).recordID ,i);
		}
	}


	// ------------Adicionar um registo ---------------------------------------------------------
	// i- indicação da posição onde será adicionado o registo, se for -1 é colocado no fim
	public int _addItem(){
		// ID 0 asks for a generated ID and position -1 appends at the end.
		return _addItem(0,-1,true);
	}


	public int _addItem(boolean showevents){
		return _addItem(0,-1,showevents);
	}

	public int _addItemWithId(long recID){
		return _addItem(recID,-1,true);
	}

	public int _addItem(long recID,int i){
		return _addItem(recID,i,true);
	}

	public int _addItemWidthPosition(int i){
		return _addItem(0,i,true);
	}





	// Fn principal para inserir um registo
	public int _addItem(long recID,int i,boolean showEvents){

		// Returns the new record's mrecs index: appending to 5 records gives nItem 6 and returns
		// 5, and inserting at 2 gives nItem 3 and returns 2. An append adds one map entry, while
		// an insert shifts later indexes, so the whole map is rebuilt.
		Record rec=CreateNewRecord(recID);

		int nItem;
		if (i==-1){
			mrecs.add(rec);
			nItem=mrecs.size();
			idMap.put(rec.recordID,nItem-1);

		}else{
			mrecs.add(i,rec);
			nItem=i+1;
			ReindexMap();
		}

		// Atualizar o pager caso tenha sido crido um registo
		if (pager){
			setPages();
			BuildPagerRecs();
			enablePagerButtons();
			setPagerText();
		}

		// With showEvents false the adapter is not refreshed and, without the pager, pagerrecs
		// keeps its old contents, so a batch of adds can end with a single _notifyAdapter.
		if (showEvents){
			if (pager==false){
				// After _Load pagerrecs is a clone; pointing it at mrecs itself lets later inserts
				// show without another copy.
				pagerrecs=mrecs;
			}

			madapter.notifyDataSetChanged();

		}

		return nItem-1;
	}


	// ------------Atualizar um valor do registo ---------------------------------------------------------

	// Por nome da coluna
	public void _setColumnValue( int itemIndex, String colName,Object vl){
		// itemIndex is an mrecs index; the adapter is notified afterwards.
		_setColumnValue0(itemIndex, colName, vl,true);
	}

	// Por nome da coluna, com possibilidade de notificar ou não o adaptador
	public void _setColumnValue( int itemIndex, String colName,Object vl,boolean showevents){
		_setColumnValue0(itemIndex, colName, vl,showevents);
	}


	/**
	 * An unknown column is ignored. The runtime type of vl chooses the slot, not the column
	 * format: an Integer 5 sent to a format 2 column sets IntValue, while getView shows
	 * DoubleValue. Other types, such as Float, change nothing. A bad index is caught and printed,
	 * and the adapter is still notified when asked.
	 */
	private void _setColumnValue0(int recIndex, String colName,Object vl,boolean notifyEvents){

		int colIdx=getColIndex(colName);
		if (colIdx>= columns.size()){
			return;
		}

		try{
			if ( vl instanceof String){
				mrecs.get(recIndex).lFields.get(colIdx).StringValue=(String) vl;

			}else if (vl instanceof Double){
				mrecs.get(recIndex).lFields.get(colIdx).DoubleValue=(Double) vl;

			}else if (vl instanceof Integer){
				mrecs.get(recIndex).lFields.get(colIdx).IntValue=(Integer) vl;

			}else if (vl instanceof Long){
				mrecs.get(recIndex).lFields.get(colIdx).LongValue=(Long) vl;
			}


		}catch(Exception e){
			e.printStackTrace();
		}



		if (notifyEvents){
			madapter.notifyDataSetChanged();
		}


	}

	// Define o tipo de letra do campo (negrito)
	public void _setBold(int pos,String colName,boolean estado){
		// The adapter is not notified, so the change shows on the next redraw.
		int colIdx=getColIndex(colName);
		if (colIdx>= columns.size()){
			return;
		}

		try{
			mrecs.get(pos).lFields.get(colIdx).Bold=estado;
		}catch(Exception e){
			e.printStackTrace();
		}

	}



	// Por ID
	public void _setColumnValueByRecId(long recordID,String colName,Object vl){
		// An unknown ID becomes -1, and the failing mrecs.get(-1) is caught inside
		// _setColumnValue0.
		try{
			int position= getPositionFromID(recordID);
			_setColumnValue(position, colName, vl);

		}catch(Exception e){
			e.printStackTrace();
		}

	}


	// --------------Obter um valor do registo ---------------------------------------------------------
	// Check do registo
	public boolean _getItemChecked(int index){
		// A bad index, including -1 from an unknown ID, gives false.
		try{
			return mrecs.get(index).isItemChecked;
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	// Foreground color
	public int _getItemForeColor(int index){
		// The color getters return 0 for a bad index.
		try{
			return mrecs.get(index).Forecolor;
		}catch(Exception e){
			e.printStackTrace();
		}

		return 0;
	}

	// Backcolor
	public int _getItemBackColor(int index){
		try{
			return mrecs.get(index).Backcolor;
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	// Pelo recordID
	public boolean _getItemCheckedByRecId(long recordID,  String colName){
		// An unknown ID becomes -1, which _getItemChecked turns into false.
		int vl=getPositionFromID(recordID);
		return _getItemChecked(vl);			
	}


	// Por índice
	public void _setItemChecked(int index,boolean state){
		_setItemChecked0(index, state,false);
	}

	// Por índice redefinido (ver se mostra eventos)
	public void _setItemChecked(int index,boolean state,boolean showevents){
		_setItemChecked0(index, state,showevents);
	}


	/**
	 * The adapter is not notified. A bad index returns before any event, and the event reports the
	 * mrecs index.
	 */
	private void _setItemChecked0(int index,boolean state,boolean showevents){
		try{
			mrecs.get(index).isItemChecked=state;
		}catch(Exception e){
			e.printStackTrace();
			return;
		}

		if (showevents){
			if (onCheck!=null){
				onCheck.onListCheck(index,  _getRecIdFromIndex(index),  state);
			}
		}

	}

	// Foreground color
	public void _setItemForeColor(int forecolor,int index){
		try{
			mrecs.get(index).Forecolor=forecolor; 
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// Backgorund color
	public void _setItemBackColor(int bcolor,int index){
		try{
			mrecs.get(index).Backcolor=bcolor;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// Pelo recordID
	public void _setItemCheckedByRecId(long recordID,     boolean state   ){

		int vl=getPositionFromID(recordID);
		_setItemChecked(vl,  state);			
	}





	// String
	public String _getStringColumnValue(String colName){
		// Uses the selected mrecs index; with nothing selected that is -1, so the result is null.
		return _getStringColumnValue(_getSelectedRecordIndex(),colName);
	}

	// String por índice
	public String _getStringColumnValue(int index,String colName) {
		// An unknown column name gives columns.size(), which is out of range, so the result is
		// null; columns of other formats give their default "".
		try{
			return mrecs.get(index).lFields.get(getColIndex(colName)).StringValue;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	// String por recordID
	public String _getStringColumnValueByRecId(long recordID,String colName){
		int pos=getPositionFromID(recordID);
		return _getStringColumnValue(pos,colName);

	}

	// Numerico
	public int _getIntColumnValue(String colName){
		return _getIntColumnValue(_getSelectedRecordIndex(), colName);
	}

	// Numerico por indice
	public int _getIntColumnValue(int index, String colName){
		try{
			return mrecs.get(index).lFields.get( getColIndex(colName) ).IntValue;	
		}catch (Exception e){
			e.printStackTrace();
		}
		// Integer.MIN_VALUE marks failure, so it can be told apart from the default 0.
		return Integer.MIN_VALUE;
	}

	public long _getLongColumnValue(int index, String colName){
		try{
			return mrecs.get(index).lFields.get( getColIndex(colName) ).LongValue;	
		}catch (Exception e){
			e.printStackTrace();
		}
		// Long.MIN_VALUE marks failure, so it can be told apart from the default 0.
		return Long.MIN_VALUE;
	}


	// Numerico por recordId
	public double _getDoubleColumnValueByRecId(long recordID, String colName){
		int pos=getPositionFromID(recordID);
		return _getDoubleColumnValue(pos,colName);
	}	


	// Numerico
	public double _getDoubleColumnValue(String colName) {
		return _getDoubleColumnValue(_getSelectedRecordIndex(),colName);
	}



	// Numerico por índice
	public double _getDoubleColumnValue(int index,String colName){
		try{
			return mrecs.get(index).lFields.get(getColIndex(colName)).DoubleValue;
		}catch(Exception e){
			e.printStackTrace();
		}		
		// Double.MIN_VALUE is the smallest positive double, not the most negative, so test for
		// failure by exact equality.
		return Double.MIN_VALUE; 
	}

	// Numérico por recordID
	public int _getIntColumnValueByRecId(long recordID, String colName){
		int pos= getPositionFromID(recordID);
		return _getIntColumnValue(pos,colName);
	}

	public long _getLongColumnValueByRecId(long recordID, String colName){
		int pos= getPositionFromID(recordID);
		return _getLongColumnValue(pos,colName);
	}


	// Devolve o indice a partir do registo ID - Usar com cuidado (se não existir devolve -1)
	public int _getIndexFromRecId(long recordID){
		return getPositionFromID(recordID);		
	}

	// Obtem o récord ID  a partir do indice (se não existir devolve -1)
	public long _getRecIdFromIndex(int index){
		try{
			// A bad index is swallowed and gives -1.
			return mrecs.get(index).recordID;
		}catch(Exception e){
		}
		return -1;
	}


	// Limpar um registo = Raw ID delete
	public void _clearRecordByID(long recID){
		try{
			// An unknown ID unboxes null and throws, and the catch drops it silently, so nothing
			// is removed.
			int ridx=idMap.get(recID); // Obter o registo
			_clearRecords(ridx);

		}catch(Exception e){

		}

	}
	// Limpar todos os registos
	public void _clearRecords(){ 
		// Passing the full range takes the fast path below.
		_clearRecords(0,mrecs.size());
	}

	// Limpar um registo
	public void _clearRecords(int index){ 
		// Both ends of the range are included, so this removes exactly one record.
		_clearRecords(index,index);
	}

	// Limpar lista de registos
	public void _clearRecords(int start,int end){

		// end is the exclusive size in this test but inclusive in the loop below: (0, size) clears
		// everything, while (2, 4) removes indexes 4, 3 and 2. The fast path leaves the selected
		// index and ID untouched.
		if (start==0 && end == mrecs.size()){
			mrecs.clear();
			idMap.clear();
			if (pager){
				CurrentPage=1;
				setPages();
				BuildPagerRecs();
				enablePagerButtons();
				setPagerText();
			}

		}else{

			// Removing from the end down keeps the lower indexes still to be removed in place;
			// each out-of-range index is caught on its own.
			for (int ridx=end;ridx>=start;ridx--){
				try{
					mrecs.remove(ridx);
				}catch(Exception e){e.printStackTrace();}				
			}	

			ReindexMap(); 
			if (pager){
				setPages();
				BuildPagerRecs();
				enablePagerButtons();
				setPagerText();
			}
			// The previous selection is restored, on its page, if the record survived; otherwise
			// the selection is cleared. Both paths fire onListClick when a listener is set.
			if (idMap.containsKey(selectedRecordID)){
				ClearAndSelect( showPageOf(idMap.get(selectedRecordID)) );				
			}else{
				ClearAndSelect(-1);
			}

		}
		// Without the pager the adapter is pointed at mrecs again, as _addItem does.
		if (pager==false){
			pagerrecs=mrecs;
		}
		madapter.notifyDataSetChanged();

	}




	//------- On item long click listener ------------------- 	
	private AdapterView.OnItemLongClickListener onItemLongClick=new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			//Criar um evento p a dedição do componente para o registo
			if (onLongClicou!=null){
				// In pager mode the ID is read from the page list, because position counts from
				// the top of the page.
				long recID= pager ? pagerrecs.get(position).recordID : _getRecIdFromIndex(position);
				onLongClicou.onListLongClick(position,  recID);
			}

			return false;
		}
	};



	//-------- Clique normal no item ----------------------------------------
	private AdapterView.OnItemClickListener onItemClick=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Selects the record, then redraws so that getView repaints the highlight; position is
			// page-relative in pager mode.
			ClearAndSelect(position);
			madapter.notifyDataSetChanged();
		}
	};

	// --------------------------Gestão do Pager ----------------------------------
	private void enablePagerButtons(){

		// First and previous are disabled and grayed on page 1, next and last on the final page,
		// so a single page disables all four.
		if (CurrentPage==1){
			// Primeira pagina
			butFirstPage.setEnabled(false);
			butPrevPage.setEnabled(false);

			butFirstPage.setImageBitmap(imgFirstPage_gr);
			butPrevPage.setImageBitmap(imgPrevPage_gr);

		}else{
			butFirstPage.setEnabled(true);
			butPrevPage.setEnabled(true);

			butFirstPage.setImageBitmap(imgFirstPage);
			butPrevPage.setImageBitmap(imgPrevPage);

		}

		if (CurrentPage==TotalPages){
			// Ultima página
			butNextPage.setEnabled(false);
			butLastPage.setEnabled(false);

			butNextPage.setImageBitmap(imgNextPage_gr);
			butLastPage.setImageBitmap(imgLastPage_gr);

		}else{

			butNextPage.setEnabled(true);
			butLastPage.setEnabled(true);

			butNextPage.setImageBitmap(imgNexPage);
			butLastPage.setImageBitmap(imgLastPage);
		}
	}

	// Percorrer os registos existentes para colocar o número da página certo
	private void setPages(){
		// Follows the same rule as _Load: with 10 per page, indexes 0 to 9 get page 1 and index 10
		// gets page 2. TotalPages is recounted afterwards.
		int pg=1;
		for (int idx=0;idx<mrecs.size();idx++){
			mrecs.get(idx).pageNumber=pg;
			if ( (idx+1) %recsperpage==0){
				pg++;
			}
		}
		calcPages();
	}

	private void setPagerText(){
		StringBuilder sb=new StringBuilder();

		// TotalPages is 0 only when there are no records, given a positive recsperpage.
		if (TotalPages!=0){
			sb.append("Página ");
			sb.append(CurrentPage);
			sb.append(" de ");
			sb.append(TotalPages);			
		}else{
			sb.append("Sem registos");
		}

		txRecs.setText(sb.toString());
	}


	private void calcPages(){

		// Ceiling division: 23 records at 10 per page give 2, and since 20 < 23 the result is 3;
		// no records give 0.
		TotalPages=0;
		TotalPages=mrecs.size()/recsperpage;
		if (TotalPages*recsperpage<mrecs.size()) { 
			TotalPages++;
		}

	}


	/**
	 * A new list is built each time, in mrecs order; the adapter reads the pagerrecs field on
	 * every call, so the new list is picked up on the next notify.
	 */
	private void BuildPagerRecs(){
		pagerrecs=new ArrayList<Record>();
		for (int ridx=0;ridx<mrecs.size();ridx++){

			if ( mrecs.get(ridx).pageNumber==CurrentPage){
				pagerrecs.add(mrecs.get(ridx));
			}

		}

	}


	/**
	 * Does nothing unless the pager is on. It loads any missing default images, then fills loPager
	 * with first, previous, label, next and last by weights 1.2, 1.2, 5.2, 1.2 and 1.2, so the
	 * label gets 52% of the width. It ends by building the page and setting the buttons and label.
	 */
	private void PreparePager(){

		if (pager){

			if (imgFirstPage==null){
				imgFirstPage=BitmapFactory.decodeResource(mctx.getResources(), R.drawable.navigate_left2_48);
				imgFirstPage_gr=Funcoes.bitmap_getGrayScaleBitmap(imgFirstPage);
			}

			if (imgPrevPage==null){
				imgPrevPage=BitmapFactory.decodeResource(mctx.getResources(), R.drawable.navigate_left_48);
				imgPrevPage_gr=Funcoes.bitmap_getGrayScaleBitmap(imgPrevPage);

			}

			if (imgNexPage==null){
				imgNexPage=BitmapFactory.decodeResource(mctx.getResources(), R.drawable.navigate_right_48);
				imgNextPage_gr=Funcoes.bitmap_getGrayScaleBitmap(imgNexPage);
			}

			if (imgLastPage==null){
				imgLastPage=BitmapFactory.decodeResource(mctx.getResources(), R.drawable.navigate_right2_48);
				imgLastPage_gr=Funcoes.bitmap_getGrayScaleBitmap(imgLastPage);
			}


			LayoutParams lprs=new LayoutParams(0,LayoutParams.MATCH_PARENT,1.2f);						

			butFirstPage =new ImageButton(mctx);
			loPager.addView(butFirstPage,lprs);
			butFirstPage.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
			// Each page button sets CurrentPage, rebuilds the page, refreshes the adapter, then
			// updates the buttons and label; madapter must exist before any of them is tapped.
			butFirstPage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CurrentPage=1;
					BuildPagerRecs();
					madapter.notifyDataSetChanged();
					enablePagerButtons();
					setPagerText();
				}
			});

			// PrevPage
			butPrevPage=new ImageButton(mctx);
			loPager.addView(butPrevPage,lprs);
			butPrevPage.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
			butPrevPage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// No bounds check here; the button is disabled on page 1, which keeps
					// CurrentPage at 1 or above.
					CurrentPage--;
					BuildPagerRecs();
					madapter.notifyDataSetChanged();
					enablePagerButtons();
					setPagerText();
				}
			});

			txRecs=new TextView(mctx);
			txRecs.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL );
			lprs=new LayoutParams(0,LayoutParams.MATCH_PARENT,5.2f);
			loPager.addView(txRecs,lprs);
			// Placeholder text, replaced by setPagerText at the end of this method.
			txRecs.setText("Testes do Pager");

			// Next page
			lprs=new LayoutParams(0,LayoutParams.MATCH_PARENT,1.2f);						
			butNextPage=new ImageButton(mctx);
			loPager.addView(butNextPage,lprs);
			butNextPage.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
			butNextPage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CurrentPage++;
					BuildPagerRecs();
					madapter.notifyDataSetChanged();
					enablePagerButtons();
					setPagerText();
				}
			});


			// Last page
			lprs=new LayoutParams(0,LayoutParams.MATCH_PARENT,1.2f);
			butLastPage=new ImageButton(mctx);
			loPager.addView(butLastPage,lprs);
			butLastPage.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
			butLastPage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CurrentPage=TotalPages;
					BuildPagerRecs();
					madapter.notifyDataSetChanged();
					enablePagerButtons();
					setPagerText();
				}
			});

			// Desligar os  butões
			BuildPagerRecs();
			enablePagerButtons(); 
			setPagerText();

		}
	}


	//--------------------------Lista Adaptador personalizada----------------------------------
	private class lvwManAdapter extends BaseAdapter{

		/**
		 * Every method reads the outer pagerrecs field on each call, so replacing that list and
		 * notifying is enough to change what is shown.
		 */
		@Override
		public int getCount() {
			return pagerrecs.size();					
		}

		@Override
		public Object getItem(int position) {
			return pagerrecs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return pagerrecs.get(position).recordID;
		}


		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Cells are found by id in a recycled row: the checkbox has id 0 and column i has id
			// i+1. A cell is created once per row view and only updated afterwards, so width, text
			// size, bold and gravity changes reach only newly created rows.
			View rowView = convertView;

			try{

				LinearLayout lo;


				if (rowView!=null){
					lo=(LinearLayout) rowView.findViewById(R.id.gridbase_layoutprincipal);
				}else{
					LayoutInflater inflater = (LayoutInflater)mctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView=inflater.inflate( R.layout.gridbase, null);
					lo=(LinearLayout) rowView.findViewById(R.id.gridbase_layoutprincipal);

					if (m_permanentselector){
						lo.setBackgroundColor( getResources().getColor(R.color.transparent) );
					}

				}

				// The row height is reapplied on every draw, so a change to rowHeight reaches
				// recycled rows too.
				lo.getLayoutParams().height= convertToDIP(rowHeight);

				// Add a parte  caixa de seleção (s)
				if (checkBoxes){
					ImageButton ichk=(ImageButton) rowView.findViewById(0);
					if (ichk==null){
						ichk=new ImageButton(mctx);
						ichk.setId(0);
						LayoutParams pm= new LayoutParams( convertToDIP(imgChecked.getWidth()), LayoutParams.MATCH_PARENT );
						lo.addView(ichk,pm);
						ichk.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
					}

					ichk.setFocusable(false);

					// The tag keeps the page position so that the click handler can find the
					// record.
					ichk.setTag(position);
					ichk.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tag gives the page position, its recordID gives the mrecs index
							// through idMap, and that record's check is flipped. onListCheck then
							// gets the page position, and the notify redraws the image.
							int idx= Integer.valueOf( v.getTag().toString());

							//Atualizar o array normal: inverte o check do registo da linha
							long recID=pagerrecs.get(idx).recordID;
							int npos= idMap.get(recID);
							mrecs.get(npos).isItemChecked=!mrecs.get(npos).isItemChecked;

							//Enviar o evento p o onchek
							if (onCheck!=null){
								onCheck.onListCheck(idx,recID,mrecs.get(npos).isItemChecked);
							}

							//Modificar a imagem
							notifyDataSetChanged();
						}


					});
					// The image is set on every draw, since a recycled row may show another
					// record.
					if (pagerrecs.get(position).isItemChecked) {
						ichk.setImageBitmap(imgChecked);
					}else{
						ichk.setImageBitmap(imgUnchecked);
					}

				}


				// Adicionar os restantes
				for (int i=0;i<columns.size();i++){

					ListViewColumn col=columns.get(i);
					if (col.hiddenColumn){
						continue;
					}

					// Ids are offset by one so that column 0 does not clash with checkbox id 0; a
					// hidden column skips its id, so with A hidden and B shown, B's cell has id 2.
					int colIndex=i+1;

					TextView lbN= (TextView) rowView.findViewById(colIndex);
					if (lbN==null){
						// Adicionar novo controlo
						lbN=new TextView(mctx);
						if (m_permanentselector){
							lbN.setBackgroundColor( getResources().getColor(R.color.transparent) );
						}
						lbN.setId(colIndex);

						if (col.fillToEnd){
							LayoutParams pm= new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
							lo.addView(lbN,pm);

						}else{

							// As in the header, a weighted cell is given width 0 so that its
							// weight shares the row width.
							if (col.fieldWeigth>0){
								LayoutParams pm= new LayoutParams( col.fieldWidth, LayoutParams.MATCH_PARENT );
								lo.addView(lbN,pm);

								LinearLayout.LayoutParams lps=(LinearLayout.LayoutParams)lbN.getLayoutParams();
								lps.height=LayoutParams.MATCH_PARENT;
								lps.width=0;
								lps.weight=col.fieldWeigth;
								lbN.setLayoutParams(lps);

							}else{
								// Largura normal
								LayoutParams pm= new LayoutParams( convertToDIP(col.fieldWidth), LayoutParams.MATCH_PARENT );
								lo.addView(lbN,pm);
							}
						}

						if (textSize!=-1){
							lbN.setTextSize(textSize);
						}

						// Base bold applies only when the cell is created, and only when selection
						// is not shown as bold.
						if (textBoldOnSelect==false && textBold){
							lbN.setTypeface(Typeface.DEFAULT_BOLD);
						}

						lbN.setGravity(col.fieldGravity);
					}

					lbN.setTag(Integer.toString(position));  // number of the recods
					lbN.setPadding( convertToDIP(col.paddingLeft), 0, convertToDIP(col.paddingRight), 0);

					if (m_permanentselector){

						// Mostrar a seleção
						if (hideselection==false){

							if (textBoldOnSelect){
								// Mostrar o texto a negrito
								if (pagerrecs.get(position).isSelectedItem){
									lbN.setTypeface(Typeface.DEFAULT_BOLD);
								}else{
									lbN.setTypeface(Typeface.DEFAULT);
								}

							}else{

								// Selection is shown by swapping the record's colors: with the
								// defaults, a row is white on black and becomes black on white
								// when selected.
								if (pagerrecs.get(position).isSelectedItem){
									lbN.setBackgroundColor(pagerrecs.get(position).Forecolor);
									lbN.setTextColor(pagerrecs.get(position).Backcolor);
								}else{
									lbN.setBackgroundColor(pagerrecs.get(position).Backcolor);
									lbN.setTextColor(pagerrecs.get(position).Forecolor);
								}

							}

						}else{
							lbN.setBackgroundColor(backcolor);
							lbN.setTextColor(textcolor);
						}
					}

					// Preencher o valor vindo da base de dados
					Field fld=pagerrecs.get(position).lFields.get(i);

					// Formatos: 0 texto, 1 data, 4 inteiro, 2 decimal, 3 lista
					if (col.fieldFormat==0){
						// Field index i counts hidden columns, unlike the view id i+1; formats 1,
						// 2 and 3 pass the stored value through Funcoes helpers before display.
						lbN.setText( fld.StringValue );

					}else if (col.fieldFormat == 1 ){
						lbN.setText(Funcoes.gData(fld.StringValue));

					}else if (col.fieldFormat==4){
						lbN.setText( String.valueOf(fld.IntValue ));

					}else if (col.fieldFormat==2){
						lbN.setText(Funcoes.FDNum(fld.DoubleValue, col.fieldNumDec) );

					}else if (col.fieldFormat==3){
						lbN.setText(Funcoes.eselChave(fld.StringValue, col.fieldLista));
					}

					if (fld.Bold){
						lbN.setTypeface(null, Typeface.BOLD);
					}

				}

				// Evento de mostrar o registo
				if (onCreatedRow!=null){
					// Fired after every cell is filled, so the listener's changes override the
					// ones above.
					onCreatedRow.onCreatedRow(mctx, rowView, position);
				}

				return rowView;

			}catch(Exception e){
				// Any exception is printed and the row is returned as far as it got.
				e.printStackTrace();
			}

			// Caso exista uma excepção devolver a linha tal como está
			return rowView;
		}
	}
}
