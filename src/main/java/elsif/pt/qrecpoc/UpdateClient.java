/*
 * Shows an update banner for the app. InitUpdateClient stores the service address, the database
 * login and the app identity in fields, then AskService queries the SOAP service off the UI
 * thread, and its result decides whether the control shows an offer, shows an error, or hides
 * itself. When an update is offered, the version found is kept in mAvailableVersion, and the
 * button asks for confirmation before handing control to the registered listener. BeginUpdate runs
 * UpdatePackage, which asks the service for the package file name, downloads it in base64 chunks
 * to external storage and opens the system installer. InitUpdateClient must run before
 * BeginUpdate, because the download reads the stored address, app name and calling activity.
 */
package elsif.pt.qrecpoc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Custom control to provide an UpdateClient <br>
 * This control uses the UpdatePackage AsyncTask to retrieve an update file from the server specified. <br>
 * <br>
 * all configuration is done via the InitUpdateClient function; the update button asks for confirmation and notifies the ButUpdateClickedListener<br>
 * <br>
 * controls in the control:<br>
 * lParent -> RelativeLayout to hold all other controls of the control<br>
 * vText -> TextView used to present update retrieved information, failures, and exceptions<br>
 * bUpdate -> Button used to request the update<br>
 *
 */
public class UpdateClient extends LinearLayout {
	/**
	 * Root RelativeLayout inflated from updateclientbase. At runtime it stays invisible until
	 * AskService reports something to show.
	 */
	private RelativeLayout lParent;
	private TextView vText;
	private Button bUpdate;
	private String mWsAddress = "";
	private String msqlServer = "";
	private String msqlLogin = "";
	private String msqlPwd = "";
	private String mdbName = "";
	private String mAppPackage = "";
	private String mAppVersion = "";
	private String mAppName = "";
	/**
	 * Activity used for the progress dialog, the toasts and starting the installer. It is null
	 * until InitUpdateClient runs.
	 */
	private Activity mCallingActivity;
	/**
	 * Version string from the last AskService reply that offered an update. UpdatePackage sends it
	 * as the version to download, so it is still empty if BeginUpdate runs before any offer.
	 */
	private String mAvailableVersion = "";

	/**
	 * Called after the user confirms the update alert, with the context the alert hands back.
	 */
	public interface ButUpdateClickedListener {
		public void onButUpdate(Context c);
	}

	private ButUpdateClickedListener mUpdateClickedListener = null;

	public void setButUpdateClickedListener(ButUpdateClickedListener listener) {
		mUpdateClickedListener = listener;
	}

	/**
	 * Builds the control from the updateclientbase layout. That layout must have a RelativeLayout
	 * as its first child, holding updClientTv and updClientButon.
	 */
	public UpdateClient(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutParams rLP = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(rLP);
		this.setOrientation(HORIZONTAL);

		inflate(getContext(), R.layout.updateclientbase, this);

		lParent = (RelativeLayout) getChildAt(0);

		// At runtime the content stays hidden until a version check answers, while the layout
		// editor still shows it.
		if (!isInEditMode()) {
			lParent.setVisibility(View.INVISIBLE);
		}

		vText = (TextView) lParent.findViewById(R.id.updClientTv);
		bUpdate = (Button) lParent.findViewById(R.id.updClientButon);

		// In the layout editor a placeholder text is shown and no click handling is wired.
		if (isInEditMode()) {
			vText.setVisibility(View.VISIBLE);
			vText.setText("Update Client Messages");
		}

		if (!isInEditMode()) {
			bUpdate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Alert alertD = new Alert(v.getContext());

					alertD.setOnRetAlertListener(new Alert.RetAlertListener() {

						@Override
						public void RetAlert(Context c, int AlertRet,
								String SelItem, String SelItemNome, String ListaSelItems) {
							// Only the Alert.Button1 answer reaches the listener. Any other
							// answer, or a null listener, does nothing.
							if (AlertRet == Alert.Button1) {
								if (mUpdateClickedListener != null) {
									mUpdateClickedListener.onButUpdate(c);
								}
							}
						}

					});

					alertD.ShowOkCancelAlert(
							"Vai iniciar o processo de atualização",
							"Confirma a atualização?\r\nDurante este processo a aplicação vai encerrar.\r\nDepois do diálogo de sistema, inicie a aplicação normalmente");
				}

			});
		}

	}

	/**
	 * Forces download bypassing version check
	 */
	public void BeginUpdate() {
		// Runs the download with whatever mAvailableVersion holds. It must be called on the UI
		// thread after InitUpdateClient, because onPreExecute builds a dialog on mCallingActivity.
		new UpdatePackage().execute();
	}

	/**
	 * Initializes the control and asks the service for a newer version
	 * 
	 * @param Sender
	 *            the calling activity
	 * @param appWSAddress
	 *            address of the service to be consumed, ex: "http://service.example/DataService/DataService.asmx";
	 * @param paramssqlserver
	 *            sqlserver IP address or DNS
	 * @param paramsqlogin
	 *            sqlserver login name
	 * @param paramsqlpwd
	 *            sqlserver login password
	 * @param paramDbName
	 *            name of database to be accessed
	 * @param paramAppName
	 *            name of Application for which to ask information about
	 * @param paramAppPackage
	 *            name of package for which to ask information about
	 * @param paramAppVersion
	 *            current version for check of update
	 */
	public void InitUpdateClient(Activity Sender, String appWSAddress,
			String paramssqlserver, String paramsqlogin, String paramsqlpwd,
			String paramDbName, String paramAppName, String paramAppPackage,
			String paramAppVersion) {
		mCallingActivity = Sender;
		mWsAddress = appWSAddress;
		msqlServer = paramssqlserver;
		msqlLogin = paramsqlogin;
		msqlPwd = paramsqlpwd;
		mdbName = paramDbName;
		mAppName = paramAppName;
		mAppPackage = paramAppPackage;
		mAppVersion = paramAppVersion;

		// A blank version or address skips the check, so the control stays hidden. A null one
		// throws NullPointerException at trim.
		if (mAppVersion.trim().equals("")) {
			return;
		}

		if (mWsAddress.trim().equals("")) {
			return;
		}

		// The version check runs in the background, and its onPostExecute updates the views on the
		// UI thread.
		new AskService().execute();
	}

	/**
	 * AsyncTask to interogate the server and retrieve new version information
	 * 
	 */
	private class AskService extends AsyncTask<Void, Void, UpdateClientRetValue> {

		/**
		 * Picks one of three states from the result. An available update gives white text, an
		 * enabled button and a remembered version. A problem with a message gives red text and a
		 * hidden button. Nothing to say makes the whole control GONE.
		 */
		@Override
		protected void onPostExecute(UpdateClientRetValue result) {
			super.onPostExecute(result);

			if (result.canUpdate) {
				UpdateClient.this.setVisibility(View.VISIBLE);
				lParent.setVisibility(View.VISIBLE);
				vText.setTextColor(Color.argb(255, 255, 255, 255));
				vText.setText(result.getMessage());
				bUpdate.setEnabled(true);
				bUpdate.setVisibility(View.VISIBLE);
				// Kept for UpdatePackage, which asks the server for this exact version.
				mAvailableVersion = result.availableVersion;
			} else {
				if (result.getMessage().trim().length() != 0) {
					UpdateClient.this.setVisibility(View.VISIBLE);
					lParent.setVisibility(View.VISIBLE);
					bUpdate.setVisibility(View.GONE);
					vText.setTextColor(Color.argb(255, 255, 0, 50));
					vText.setText(result.getMessage());
				} else {
					lParent.setVisibility(View.INVISIBLE);
					UpdateClient.this.setVisibility(View.GONE);
				}
			}

		}

		/**
		 * Sends the SQL Server connection values, the app package and its current version to
		 * GetListaActualizacoes, and folds the reply into an UpdateClientRetValue. It never
		 * returns null, since every failure ends up in the returned value.
		 */
		@Override
		protected UpdateClientRetValue doInBackground(Void... params) {

			UpdateClientRetValue ret = new UpdateClientRetValue();
			SoapObject request;

			String URL = mWsAddress;

			try {

				request = new SoapObject("http://tempuri.org/",
						"GetListaActualizacoes");
				PropertyInfo pi = new PropertyInfo();
				pi.setName("sqlServer");
				pi.setValue(msqlServer);
				request.addProperty(pi);
				pi = new PropertyInfo();
				pi.setName("dbName");
				pi.setValue(mdbName);
				request.addProperty(pi);
				pi = new PropertyInfo();
				pi.setName("uid");
				pi.setValue(msqlLogin);
				request.addProperty(pi);
				pi = new PropertyInfo();
				pi.setName("pwd");
				pi.setValue(msqlPwd);
				request.addProperty(pi);
				pi = new PropertyInfo();
				pi.setName("packagename");
				pi.setValue(mAppPackage);
				request.addProperty(pi);
				pi = new PropertyInfo();
				pi.setName("packageversion");
				pi.setValue(mAppVersion);
				request.addProperty(pi);
				// Turns off HTTP connection reuse for the whole process before the call. Every
				// other call in this control sets it too.
				System.setProperty("http.keepAlive", "false");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// With dotNet set, ksoap2 serializes the request the way .NET ASMX services
				// expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				// The second argument is the timeout in milliseconds: 2.5 s here, far shorter than
				// the download calls use.
				HttpTransportSE androidHttpTranport = new HttpTransportSE(URL,
						2500);
				androidHttpTranport.call(
						"http://tempuri.org/IAndroidImport/GetListaActualizacoes",
						envelope);
				Object response = envelope.getResponse();

				String sRes = response.toString();

				// A reply starting with exp_ in any letter case carries a server error. The
				// four-character prefix is stripped and the rest is shown in red.
				if (sRes.toLowerCase().startsWith("exp_")) {

					ret.setCanUpdate(false);
					ret.setMessage(sRes.substring(4));

				} else {
					// The reply is fields joined by <@>: return code, package, version, dependency
					// package, required and installed dependency versions, then required and
					// installed service versions. The -1 limit keeps trailing empty fields, so the
					// indexes stay aligned.
					String[] vals = sRes.split("<@>", -1);

					String ReturnValue = vals[0];
					String packageRet = "";
					String packageVersionRet = "";
					String packageDepRet = "";
					String packageDepVersionRet = "";
					String packageDepVerRequiredRet = "";
					String packageServiceDepVersionRet = "";
					String packageServiceDepVerRequiredRet = "";

					boolean isMajor = false;
					double vCurVersion = 0;
					double vAvaVersion = 0;

					// A reply with fewer than eight fields throws inside this block. Fields read
					// before the failing index keep their values for the dependency checks below.
					try {
						packageRet = vals[1];// nome do pacote
						packageVersionRet = vals[2];// versão do pacote
						packageDepRet = vals[3];// nome do pacote da depêndencia
						packageDepVerRequiredRet = vals[4];// versão do pacote
															// da depêndencia
															// necessária
						packageDepVersionRet = vals[5];// versão do pacote da
														// depêndencia existente
						packageServiceDepVerRequiredRet = vals[6];// versão
																	// necessária
																	// da
																	// dependencia
																	// intrínseca
																	// Android
																	// Import
																	// Service
						packageServiceDepVersionRet = vals[7];// versão da
																// dependencia
																// intrínseca
																// Android Import
																// Service

						// determinar se é maior
						vCurVersion = Funcoes
								.drdouble(mAppVersion.substring(0,
										mAppVersion.indexOf(".")))
								+ Funcoes.drdouble(
										mAppVersion.substring(mAppVersion
												.indexOf(".") + 1)) / 10000;

						// Both versions become major + minor/10000, taken from the text around the
						// first dot. If Funcoes.drdouble yields 3 and 12 for "3.12", the result is
						// 3.0012, so 3.9 (3.0009) ranks below 3.10 (3.0010). A version without a
						// dot makes substring throw, and the catch turns that into no offer.
						vAvaVersion = Funcoes
								.drdouble(packageVersionRet.substring(0,
										packageVersionRet.indexOf(".")))
								+ Funcoes
										.drdouble(packageVersionRet
												.substring(packageVersionRet
														.indexOf(".") + 1)) / 10000;

						// Equal versions mean nothing to show, and returning here skips the
						// dependency checks.
						if (vCurVersion == vAvaVersion) {
							ret.setCanUpdate(false);
							ret.setMessage("");
							return ret;
						}

						// An offer needs return code "1", a strictly newer available version and a
						// returned package name equal to ours. Otherwise canUpdate stays false and
						// the checks below build the message.
						if (ReturnValue.equals("1")) {
							if (vCurVersion < vAvaVersion
									&& packageRet.equals(mAppPackage)) {
								isMajor = true;
								ret.setCanUpdate(isMajor);
								ret.setAvailableVersion(packageVersionRet);
								ret.setMessage(String
										.format("Está disponível para download a versão %1$s desta aplicação.",
												packageVersionRet));
							}
						}

					} catch (Exception Ex) {
						// incomplete answer or unreadable version: no update offered
						ret.setCanUpdate(false);
						ret.setMessage("");
					}

					// compara se existem as depêndencias instaladas
					if (!ret.getCanUpdate()) {

						// Runs only when no offer was made. Versions are compared as strings with
						// compareTo, so "1.10" sorts before "1.9". The service dependency is
						// checked only when the package dependency passes, and a blank installed
						// version leaves the message empty.
						if (packageDepVersionRet
								.compareTo(packageDepVerRequiredRet) < 0) {
							if (packageDepVersionRet.trim().length() > 0) {
								ret.setMessage(String
										.format("Está disponível para download a versão %1$s desta aplicação, mas não pode actualizar porque o %2$s não se encontra actualizado.\r\nVersão actual %3$s e versão necessária %4$s",
												packageVersionRet, packageDepRet,
												packageDepVersionRet,
												packageDepVerRequiredRet));
							}
						} else if (packageServiceDepVersionRet
								.compareTo(packageServiceDepVerRequiredRet) < 0) {
							if (packageServiceDepVersionRet.trim().length() > 0) {
								ret.setMessage(String
										.format("A versão %1$s está disponível para download mas não pode actualizar porque  o Android Import Service está desactualizado.\r\nVersão actual %2$s e versão necessária %3$s",
												packageVersionRet,
												packageServiceDepVersionRet,
												packageServiceDepVerRequiredRet));
							}
						} else {
							// Reached when both dependencies pass but no offer was made, for
							// example with a return code other than "1", an older available
							// version or a different package. It lists the returned values, unless
							// no package came back.
							if (packageRet.trim().length() > 0) {
								ret.setMessage(String
										.format("Não foi possível aceder à informação de actualização.\r\nPacote retornado %1$s\r\nVersão Retornada %2$s\r\nDependência retornada %3$s\r\nVersão da Dependência Actual %4$s\r\nVersão da Dependência necessária %5$s.",
												packageRet, packageVersionRet,
												packageDepRet,
												packageDepVersionRet,
												packageDepVerRequiredRet));
							}
						}
					}
				}

			} catch (ConnectException e) {

				// An unreachable server or a dropped connection gives an empty message, which
				// hides the control instead of reporting an error.
				ret.setCanUpdate(false);
				ret.setMessage("");

			} catch (SocketException e) {
				ret.setCanUpdate(false);
				ret.setMessage("");
			} catch (Exception e) {
				// Any other failure, including a null response, shows the exception text in red.
				ret.setCanUpdate(false);
				ret.setMessage("Foi detectada uma excepção:\r\n"
						+ e.getMessage());
			}

			return ret;
		}
	}

	/**
	 * Return Value to interface with
	 * 
	 */
	public class UpdateClientRetValue {
		/**
		 * AskService.onPostExecute reads canUpdate and availableVersion directly, as well as
		 * through the getters.
		 */
		private boolean canUpdate = false;// Se pode actualizar
		private String currentVersion = "";// Versão actual
		private String availableVersion = "";// Versão disponível
		private String ParentVersion = "";// Versão do pacote dependente
		private String ParentRequiredVersion = "";// Versão necessária do pacote
													// dependente
		private String Message = "";// Mensagem

		public boolean getCanUpdate() {
			return canUpdate;
		}

		public void setCanUpdate(boolean canUpdate) {
			this.canUpdate = canUpdate;
		}

		public String getCurrentVersion() {
			return currentVersion;
		}

		public void setCurrentVersion(String currentVersion) {
			this.currentVersion = currentVersion;
		}

		public String getAvailableVersion() {
			return availableVersion;
		}

		public void setAvailableVersion(String availableVersion) {
			this.availableVersion = availableVersion;
		}

		public String getParentVersion() {
			return ParentVersion;
		}

		public void setParentVersion(String parentVersion) {
			ParentVersion = parentVersion;
		}

		public String getParentRequiredVersion() {
			return ParentRequiredVersion;
		}

		public void setParentRequiredVersion(String parentRequiredVersion) {
			ParentRequiredVersion = parentRequiredVersion;
		}

		public String getMessage() {
			return Message;
		}

		public void setMessage(String message) {
			Message = message;
		}
	}

	/**
	 * Internal class Asynctask to download the package<br>
	 * gets the file size to download it and downloads it by chunks of up to the maximum size system (MainMod.FileGet_ChunkSize)
	 * 
	 *
	 */
	private class UpdatePackage extends AsyncTask<Void, String, Void> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute. Each publishProgress replaces
		 * its message.
		 */
		ProgressDialog pgdial;
		/**
		 * Outcome read by onPostExecute: null does nothing, empty starts the installer, and any
		 * other text is shown as a toast. doInBackground and both helper calls write it.
		 */
		private String retError = "";
		/**
		 * Local APK file the chunks are written to, later handed to the installer.
		 */
		private File retUpdatePackage;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			pgdial.dismiss();

			if (retError != null) {
				if (retError.trim().length() != 0) {
					Toast.makeText(mCallingActivity, retError, Toast.LENGTH_LONG)
							.show();
				} else {
					try {
						if (Build.VERSION.SDK_INT >= 24) {
							Uri apkUri = FileProvider.getUriForFile(mCallingActivity, mCallingActivity.getApplicationContext().getPackageName() + ".GenericFileProvider", retUpdatePackage);
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							install.setDataAndType(apkUri,
									"application/vnd.android.package-archive");
							mCallingActivity.startActivity(install);
							// The process ends right after the installer starts. On the older
							// branch below, the app keeps running.
							System.exit(0);
						}else{
							// Below API 24 the installer accepts a plain file URI.
							Uri retPackageUri = Uri.fromFile(retUpdatePackage);

							Intent localIntent = new Intent(
									Intent.ACTION_VIEW);
							localIntent.setDataAndType(retPackageUri,
									"application/vnd.android.package-archive");
							localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mCallingActivity.startActivity(localIntent);
						}
					} catch (Exception Ex) {
						// Install failures are only printed: the dialog is already gone and no
						// message is shown.
						Ex.printStackTrace();
					}
				}

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pgdial = new ProgressDialog(mCallingActivity);
			pgdial.setIndeterminate(true);
			// Not cancelable, so it stays until onPostExecute dismisses it.
			pgdial.setCancelable(false);
			pgdial.setMessage("Aguarde por favor...\r\nDownload em curso");
			pgdial.show();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			pgdial.setMessage(values[0]);
		}

		/**
		 * Get the file size of the file specified
		 * @param filename target Filename
		 * @return size of file in bytes, 0 on failure (with retError set when the server or the call failed)
		 */
		private long GetFileSize(String filename) {

			long result = 0;
			SoapObject request;

			String URL = mWsAddress;

			request = new SoapObject("http://tempuri.org/", "GetFileSize");
			PropertyInfo pi = new PropertyInfo();
			pi.setName("db_filename");
			pi.setValue(filename);
			request.addProperty(pi);
			System.setProperty("http.keepAlive", "false");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTranport;
			try {
				androidHttpTranport = new HttpTransportSE(URL, 120000);

			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			try {
				androidHttpTranport.call(
						"http://tempuri.org/IAndroidImport/GetFileSize",
						envelope);

				Object response = envelope.getResponse();
				String sRes = response.toString();

				// On a server error the whole reply, exp_ prefix included, becomes retError and
				// the size is 0.
				if (sRes.toLowerCase().startsWith("exp_")) {
					retError = sRes;
					return 0;
				}

				result = Funcoes.drlong(sRes);

			} catch (Exception e) {
				e.printStackTrace();
				// getMessage can be null, so toString is used instead to keep retError non-empty.
				retError = e.getMessage() != null ? e.getMessage() : e.toString();
			}

			return result;
		}

		/**
		 * download a file chunk from server
		 * @param filename full Filename to download
		 * @param InitPos start position of requested chunk
		 * @param Len length of chunk
		 * @return base64 encoded file chunk, or an "exp_" prefixed error
		 */
		private String GetFileChuk(String filename, int InitPos, int Len) {

			String sRes = "";
			SoapObject request;

			String URL = mWsAddress;

			request = new SoapObject("http://tempuri.org/", "GetUpdateChunk");
			PropertyInfo pi = new PropertyInfo();
			pi.setName("filename");
			pi.setValue(filename);
			request.addProperty(pi);
			pi = new PropertyInfo();
			pi.setName("StartIndex");
			// Offset and length are sent as ints.
			pi.setValue(InitPos);
			request.addProperty(pi);
			pi = new PropertyInfo();
			pi.setName("Length");
			pi.setValue(Len);
			request.addProperty(pi);

			System.setProperty("http.keepAlive", "false");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTranport = new HttpTransportSE(URL, 600000);
			try {
				androidHttpTranport.call(
						"http://tempuri.org/IAndroidImport/GetUpdateChunk",
						envelope);
				Object response = envelope.getResponse();
				sRes = response.toString();

				// Server errors are returned as they came, and the transport errors below get an
				// exp_ prefix too. The caller therefore needs one check for both.
				if (sRes.toLowerCase().startsWith("exp_")) {
					retError = sRes;
					return sRes;
				}

			} catch (ConnectException cxe) {
				retError = "Verifique os parâmetros de Ligação ao servidor e se o mesmo tem o serviço de importação disponível.";
				sRes = "exp_" + retError;
			} catch (Exception e) {
				retError = e.getMessage();
				sRes = "exp_" + retError;
			}

			return sRes;
		}

		/**
		 * Asks RequestDownload_New for the file of mAppName at mAvailableVersion, then downloads
		 * it in chunks to ElsifUpdate/<appName>.apk on external storage. All results reach
		 * onPostExecute through retError and retUpdatePackage.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request;
			String URL = mWsAddress;
			try {
				request = new SoapObject("http://tempuri.org/",
						"RequestDownload_New");
				PropertyInfo pi = new PropertyInfo();
				pi.setName("appName");
				pi.setValue(mAppName);
				request.addProperty(pi);
				pi = new PropertyInfo();
				pi.setName("packageVersion");
				pi.setValue(mAvailableVersion);
				request.addProperty(pi);

				System.setProperty("http.keepAlive", "false");
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE androidHttpTranport = new HttpTransportSE(URL,
						600000);
				androidHttpTranport
						.call("http://tempuri.org/IAndroidImport/RequestDownload_New",
								envelope);
				Object response = envelope.getResponse();
				String sRes = response.toString();

				// Unlike the version check, only a lowercase exp_ counts as an error here. An OK_
				// reply carries the server-side file name to download.
				if (sRes.startsWith("exp_")) {
					retError = sRes.substring(4);
					retUpdatePackage = null;
				} else if (sRes.startsWith("OK_")) {
					sRes = sRes.substring(3);

					String retSPath = Environment.getExternalStorageDirectory()
							+ "/ElsifUpdate/";
					String retPackage = sRes;

					File f = new File(retSPath);
					// If the folder cannot be created, opening the stream below throws and its
					// message becomes retError.
					f.mkdirs();

					int RequestRet = 0;

					// A size of 0, whether from a failure or an empty file, skips the loop and
					// leaves an empty APK. retError then decides whether the installer starts.
					long DbLen = GetFileSize(retPackage);

					FileOutputStream fos = null;
					try {

						retUpdatePackage = new File(retSPath + "/" + mAppName
								+ ".apk");
						fos = new FileOutputStream(
								retUpdatePackage);

						long lFilepos = 0;

						long lrecebido = 0;

						// MainMod.FileGet_ChunkSize sets the request size, and the last chunk is
						// shortened to what is left.
						long iLen = MainMod.FileGet_ChunkSize;

						while (lrecebido < DbLen) {

							// Example: 2500 bytes with chunk size 1000 requests (0,1000),
							// (1000,1000), then (2000,500).
							if (lFilepos + iLen > DbLen) {
								iLen = DbLen - lFilepos;
							}

							String base64String = GetFileChuk(retPackage,
									(int) lFilepos, (int) iLen);

							if (!base64String.trim().startsWith("exp_")) {
								// a chunk that came in clears the error of an earlier failed try
								retError = "";
								// Each chunk is base64-decoded before writing. lrecebido counts
								// decoded bytes and ends the loop, while lFilepos advances by the
								// requested length.
								byte[] decodedPack = Base64
										.decode(base64String);
								fos.write(decodedPack);
								lrecebido += decodedPack.length;
								// The percentage is computed in integer arithmetic before the
								// cast: 1000 of 2500 bytes gives 100*1000/2500 = 40, shown as
								// 40.0%.
								publishProgress("Download em curso ("
										+ ((double) (100 * lrecebido / DbLen))
										+ "%)");
								lFilepos = lFilepos + iLen;
							} else {
								// failures are counted over the whole download
								if (++RequestRet > 3) {
									// A failed chunk is requested again at the same offset. The
									// fourth failure ends the download with the exp_ reply as
									// retError, so no install starts.
									retError = base64String;
									break;
								}
							}
						}

						fos.close();

						Thread.sleep(1000);

					} catch (Exception ex) {
						// A write or stream error ends the download: the stream is closed and the
						// message is shown as a toast.
						retError = ex.getMessage() != null ? ex.getMessage() : ex.toString();
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException ignored) {
							}
						}
					}
				}

			} catch (Exception ex) {
				// Failures of the RequestDownload_New call itself land here.
				retError = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}

			return null;
		}

	}

}
