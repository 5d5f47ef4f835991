/*
 * Button that holds a date as year, zero-based month and day fields and shows it in a short date
 * format derived from the device locale. A click opens a DatePickerDialog that starts on the held
 * date, or on today when none is set. Every change of the held date goes through FormataData,
 * which sets the text and passes the date as yyyy-MM-dd to the onClicou listener, or passes ""
 * when the date is cleared. _setDataAMD and _setDataNow set the date from code, and _getDataAMD
 * reads it.
 */
package elsif.pt.qrecpoc;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class Edata extends Button {

    //region (Propriedades)
    private onClicouListener onClicou = null;
    Edata thisInstance;
    /**
     * All three date fields at 0 mean no date is set. m_mes is zero-based, as the calendar and the
     * picker use it.
     */
    private int m_ano = 0;
    private int m_mes = 0;
    private int m_dia = 0;
    private String m_format = "";
    private Context mctx;
    //endregion

    //region (Eventos)
    public interface onClicouListener{void onClicou(String valor);}

    public void setOnClicouListener(onClicouListener toInvoke) {onClicou = toInvoke;}
    //endregion

    //region (Construtor)
    public Edata(Context context) {
        super(context);
        mctx = context;
        Init();
    }
    public Edata(Context context, AttributeSet attrs) {
        super(context, attrs);
        mctx = context;
        Init();
    }
    public Edata(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mctx = context;
        Init();
    }
    //endregion

    //region (Inicialização)
    private void Init(){
        thisInstance = this;
        // In the layout editor only thisInstance is set, so no format, click handler or text is
        // applied there.
        if(this.getRootView().isInEditMode()){return;}

        // Month 12-1 is December, because GregorianCalendar months are zero-based. A fixed day
        // whose parts are all distinct lets each part be found in the formatted text.
        GregorianCalendar gc = new GregorianCalendar(1989, 12-1, 31);

        //region (Obter Formato da Data mais adequado)****/
        //*********************************************************
        m_format = DateFormat.getDateInstance(DateFormat.SHORT).format(gc.getTime());
        // Each part of the reference date's text is replaced by its pattern letters to build a
        // SimpleDateFormat pattern. The four-digit year is replaced before its last two digits, or
        // a four-digit year would become "19yyyy". A two-digit year also becomes yyyy.
        m_format = m_format.replace("31","dd");
        m_format = m_format.replace("12","MM");
        m_format = m_format.replace("1989","yyyy");
        m_format = m_format.replace("89","yyyy");
        //*********************************************************
        //endregion

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Edata.this.setFocusable(true);
                Edata.this.requestFocusFromTouch();
                int ano_temp = m_ano;
                int mes_temp = m_mes;
                int dia_temp = m_dia;
                // With no date set the picker opens on today, but the held date stays empty until
                // the user picks one.
                if(ano_temp+mes_temp+dia_temp==0){
                    GregorianCalendar gc = new GregorianCalendar();
                    ano_temp = gc.get(GregorianCalendar.YEAR);
                    mes_temp = gc.get(GregorianCalendar.MONTH);
                    dia_temp = gc.get(GregorianCalendar.DAY_OF_MONTH);
                    FormataData();
                }
                DatePickerDialog mPicker = new DatePickerDialog(mctx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        //data escolhida pelo utilizador
                        m_ano = year;
                        m_mes = monthOfYear;
                        m_dia = dayOfMonth;
                        FormataData();
                    }
                },ano_temp,mes_temp,dia_temp);

                // Cancel leaves the held date unchanged.
                mPicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });

                // Clear sets all fields back to 0, so the text reads "Não Definida" and the
                // listener receives "".
                mPicker.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Limpar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_ano=0;
                        m_mes=0;
                        m_dia=0;
                        FormataData();
                    }
                });

                mPicker.show();
            }
        });

        FormataData();
    }
    //endregion

    //region (Métodos Privados)
    private void FormataData(){
        // The all-zero sum check only marks "not set". Any non-zero field is formatted, and a
        // formatting error is shown as the button text.
        if(m_ano+m_mes+m_dia!=0){
            try {
                GregorianCalendar gc = new GregorianCalendar(m_ano, m_mes, m_dia);
                SimpleDateFormat smpFmt = new SimpleDateFormat(m_format);
                this.setText(smpFmt.format(gc.getTime()));

                if (thisInstance.onClicou != null) {
                    thisInstance.onClicou.onClicou(_getDataAMD());
                }
            }catch (Exception e){
                this.setText(e.toString());
            }
        }else{
            this.setText("Não Definida");

            if (thisInstance.onClicou != null) {
                thisInstance.onClicou.onClicou("");
            }
        }
    }
    //endregion

    //region (Métodos Públicos)
    public String _getDataAMD(){
        String mData = "";
        if(m_ano+m_dia+m_mes!=0){
            try{
                //segundo a documentação o gregoriancalendar depois de definido a data é a mesma que usa o datepicker
                GregorianCalendar gc = new GregorianCalendar(m_ano, m_mes, m_dia);
                // The month is written one-based here. A held m_mes of 2 gives "-03-".
                mData = (String) android.text.format.DateFormat.format("yyyy-MM-dd", gc);
            }catch (Exception e){
                mData = e.toString();
            }
        }
        return mData;
    }

    public void _setDataNow(){
        GregorianCalendar gc = new GregorianCalendar();
        String ano = String.valueOf(gc.get(GregorianCalendar.YEAR));
        // MONTH is zero-based, so 1 is added and single digits are padded to give yyyy-MM-dd.
        String mes = String.valueOf(gc.get(GregorianCalendar.MONTH)+1);
        String dia = String.valueOf(gc.get(GregorianCalendar.DAY_OF_MONTH));
        if(mes.length()<2){mes = "0"+mes;}
        if(dia.length()<2){dia = "0"+dia;}
        String data_aamd = ano + "-" + mes + "-" + dia;
        _setDataAMD(data_aamd);
    }

    public void _setDataAMD(String data_aamd){
        try {
            SimpleDateFormat smpDtFmt = new SimpleDateFormat("yyyy-MM-dd");
            smpDtFmt.parse(data_aamd);
        }catch (Exception e){
            m_ano = 0;
            m_mes = 0;
            m_dia = 0;
        }

        try{
            // The text is read by fixed positions: year from characters 0 to 3, month from 5 to 6
            // and day from 8 to 9. Month "03" is stored as 2. Text that is too short or not
            // numeric resets all fields to 0, which clears the date.
            String s_ano = data_aamd.substring(0,4);
            String s_mes = data_aamd.substring(5,7);
            String s_dia = data_aamd.substring(8,10);
            m_ano = Integer.parseInt(s_ano);
            m_mes = Integer.parseInt(s_mes)-1;
            m_dia = Integer.parseInt(s_dia);

        }catch (Exception e){
            m_ano = 0;
            m_mes = 0;
            m_dia = 0;
        }

        FormataData();
    }
    //endregion

}
