/*
 * Spinner that shows texts from a delimited "key, text" list while keeping the matching keys in a
 * parallel list at the same indexes. SetLista fills both lists and sets an ArrayAdapter over the
 * texts. The selection listener set up by every constructor keeps actualpos in step with the
 * user's choice, and GetChave and GetTexto read both lists at that position. SetChave selects by
 * key, and OnSelClickListener is told of each selection.
 */
package elsif.pt.qrecpoc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

public class Esel extends Spinner {

    ArrayList<String> chaves = new ArrayList<String>();
    ArrayList<String> Textos = new ArrayList<String>();
    String m_lista = "";
    OnSelClickListener onSelClicou = null;
    Spinner sp;
    /**
     * Index of the current selection. It is used for both chaves and Textos, so the two lists must
     * stay the same length and in the same order.
     */
    int actualpos;



    public Esel(Context context) {
        super(context);
        Init();
    }



    public Esel(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init();
    }

    public Esel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init();
    }

    /**
     * Every constructor sets sp and listens for selection.
     */
    private void Init() {
        sp = this;
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                actualpos = i;
                if (onSelClicou != null) {
                    onSelClicou.onSelClick();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //region (Eventos)
    public interface OnSelClickListener{void onSelClick();}

    public void setOnSelClickListener(OnSelClickListener toInvoke) {
        onSelClicou = toInvoke;
    }
    //endregion

    public String GetChave() {
        String out = "";
        // Returns "" when nothing valid is selected, for example after the list was emptied.
        try {out = chaves.get(actualpos);}catch (Exception e){}
        return out;
    }

    public String GetTexto() {
        String out = "";
        try {
            out = Textos.get(actualpos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    public void SetChave(String toChave) {
        // Selects the first item with this key. An unknown key leaves the selection unchanged.
        if (chaves.contains(toChave)) {
            int npos = chaves.indexOf(toChave);
            sp.setSelection(npos);
        }
    }

    public String GetLista() {return m_lista;}

    public void SetLista(String lista, String separadorCampo, String separadorItem) {
        int layout = android.R.layout.simple_dropdown_item_1line;
        SetLista0(lista, separadorCampo, separadorItem, layout);
    }

    public void SetLista(String lista, String separadorCampo, String separadorItem, int layout) {
        SetLista0(lista, separadorCampo, separadorItem, layout);
    }

    private void SetLista0(String lista, String separadorCampo, String separadorItem, int layout) {
        m_lista = lista;
        if (lista.trim().length() != 0) {

            // Both separators go to String.split, so they are regular expressions, and a character
            // such as "|" must be escaped. For example, "A;Alfa|B;Beta" with "\\|" and ";" gives
            // keys A, B and texts Alfa, Beta.
            String[] lista_itens = lista.split(separadorItem);
            sp = this;
            chaves = new ArrayList<String>();
            Textos = new ArrayList<String>();
            for (int i = 0; i < lista_itens.length; i++) {
                String item = lista_itens[i];
                String[] dados = item.split(separadorCampo);

                // A missing key or text is stored as "", so every item still adds one entry to
                // each list and indexes stay aligned.
                String chave = "";
                try{
                    chave = dados[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String texto = "";
                try{
                    texto = dados[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                chaves.add(chave);
                Textos.add(texto);
            }
        } else {
            Textos = new ArrayList<String>();
            chaves = new ArrayList<String>();
        }

        // A layout of 0 falls back to the same default dropdown row layout that the three-argument
        // SetLista uses.
        if (layout == 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, Textos);
            sp.setAdapter(adapter);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), layout, Textos);
            sp.setAdapter(adapter);
        }
    }

}
