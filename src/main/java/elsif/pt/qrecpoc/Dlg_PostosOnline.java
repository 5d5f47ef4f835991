/*
 * Shows a dialog for picking a station name ("posto") from a list fetched from a web service, and
 * reports the outcome through onFinishedListener. onCreate builds a one-column list and the OK and
 * Cancel buttons, then starts LoadPostosOnline. That task shows a progress dialog, fetches and
 * decodes the list off the UI thread, and on completion either reports a failure, reports the only
 * entry directly, or fills the list for the user. Each path that closes the dialog calls the
 * listener, when one is set, just before dismiss.
 */
package elsif.pt.qrecpoc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import java.io.UnsupportedEncodingException;

class Dlg_PostosOnline extends Dialog {
	//region (Propriedades)
	private Button m_butOK;
	private Button m_butCancelar;

	private ProgressDialog mprgDlg;
	private ListViewManager m_lvwPostos;
	private Context mctx;
	//endregion

	//region (Eventos)
	private onFinishedListener _onFinished;
	/**
	 * pSelected is true only when a non-blank name is being reported. Every failure or cancel path
	 * passes false with an empty or blank name.
	 */
	public interface onFinishedListener{
		void onFinished(boolean pSelected, String pPosto);
	}
	public void setOnFinishedListener(onFinishedListener toInvoke){
		_onFinished = toInvoke;
	}
	//endregion

	//region (Construtores)
	public Dlg_PostosOnline(@NonNull Context context) {
		super(context);
		mctx = context;
	}
	//endregion

	//region (Métodos)
	@Override
	public void show(){
		super.show();
	}
	//endregion

	//region (Chamadas de sistema)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.dlg_postosonline);
    	this.setTitle("Seleção de Posto");

		// The list has one column and its header height is set to 0, so only the rows show.
		m_lvwPostos = (ListViewManager) findViewById(R.id.dlg_postosonline_lvwPostos);
		m_lvwPostos._setTextSize(20);
		m_lvwPostos._setRowHeight(60);
		m_lvwPostos._setCabHeight(0);

		ListViewColumn lvColl = new ListViewColumn("Posto","Posto",600,0,0,"",0);
		lvColl.paddingLeft=50;
		m_lvwPostos._addColumn(lvColl);

		m_butOK = (Button) findViewById(R.id.dlg_postosonline_butok);
		m_butOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String posto = m_lvwPostos._getStringColumnValue("Posto");
				// With no selected row the click is ignored and the dialog stays open.
				if(posto==null){return;}
				if(_onFinished!=null){
					// A blank selection is reported as not selected, but the dialog still closes.
					if(posto.trim().length()>0){_onFinished.onFinished(true,posto);}
					else{_onFinished.onFinished(false,posto);}
				}
				Dlg_PostosOnline.this.dismiss();
			}
		});

		m_butCancelar = (Button) findViewById(R.id.dlg_postosonline_butCancel);
		m_butCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(_onFinished!=null){_onFinished.onFinished(false,"");}
				Dlg_PostosOnline.this.dismiss();
			}
		});


		//Carregar Postos Online
		LoadPostosOnline obj = new LoadPostosOnline();
		// Loading starts only after the list and buttons are set up, because onPostExecute fills
		// m_lvwPostos and may dismiss the dialog.
		obj.execute();
	}
	//endregion

	//region (AsynTask)
	private class LoadPostosOnline extends AsyncTask<Void, Void,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mprgDlg = new ProgressDialog(mctx);
			mprgDlg.setTitle("Aguarde por Favor");
			mprgDlg.setMessage("Carregando postos disponíveis");
			mprgDlg.setCancelable(false);
			mprgDlg.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			ServiceConnect obj = new ServiceConnect(mctx, MainMod.WS_ServerAddress);
			String res = obj.GetPostosOnline();
			// A response starting with "exp_" carries error text and is passed on undecoded.
			// Anything else is Base64 decoded as UTF-8, and a decoding failure is turned into the
			// same "exp_" form.
			if (!res.startsWith("exp_")){
				byte[] dbytes = Base64.decode(res, Base64.DEFAULT);
				try {
					res = new String(dbytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					res = "exp_" + e.getMessage();
				}
			}
			return res;
		}

		@Override
		protected void onPostExecute(String lista) {
			super.onPostExecute(lista);
			mprgDlg.dismiss();
			// An empty result shows an alert, reports nothing selected and closes the dialog
			// without showing the list.
			if(lista.length()==0){
				new Alert(mctx).ShowInfoAlert("Atenção:","Não foi possível obter a lista dos postos do Servidor!", "Ok");
				if(_onFinished!=null){_onFinished.onFinished(false,"");}
				Dlg_PostosOnline.this.dismiss();
				return;
			}
			if(lista.startsWith("exp_")){
				// Drops the four-character "exp_" prefix so that only the message is shown.
				lista = lista.substring(4);
				new Alert(mctx).ShowInfoAlert("Informação",lista, "Ok");
				if(_onFinished!=null){_onFinished.onFinished(false,"");}
				Dlg_PostosOnline.this.dismiss();
				return;
			}

			// Items are separated by ";". The first five characters of each item are dropped to
			// get the name that is shown or returned.
			String[] liste = lista.split(";");
			// With a single item there is nothing to choose, so it is reported as selected and the
			// list is never shown.
			if(liste.length==1){
				String posto = liste[0].substring(5);
				if(_onFinished!=null){_onFinished.onFinished(true,posto);}
				Dlg_PostosOnline.this.dismiss();
				return;
			}

			m_lvwPostos._InitAdapter();
			m_lvwPostos._clearRecords();
			for(int i=0;i<liste.length;i++){
				String posto = liste[i].substring(5);
				int irow = m_lvwPostos._addItem(true);
				m_lvwPostos._setColumnValue(irow,"Posto", posto);
			}
		}
	}
	//endregion


}
