package elsif.pt.qrecpoc;

import android.view.Gravity;

/**
 * One column of a ListViewManager. fieldFormat: 0 text, 1 date, 2 decimal, 3 list, 4 integer,
 * 5 long; fieldAlign: 0 left, 1 right, 2 centre.
 */
public class ListViewColumn {
    public String fieldName = "";
    public String fieldCaption = "";
    public int fieldWidth = 0;
    public int fieldFormat = 0;
    public int fieldAlign = 0;
    public String fieldLista = "";
    public int fieldNumDec = 0;
    public float fieldWeigth = 0;
    public boolean fillToEnd = false;
    public boolean hiddenColumn = false;
    public int paddingLeft = 0;
    public int paddingRight = 0;
    public int fieldGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    public EButton columnBut;

    public ListViewColumn() {
    }

    public ListViewColumn(String fieldName, String fieldCaption, int fieldWidth, int fieldFormat, int fieldAlign, String fieldLista, int fieldNumDec) {
        this.fieldName = fieldName;
        this.fieldCaption = fieldCaption;
        this.fieldWidth = fieldWidth;
        this.fieldFormat = fieldFormat;
        this.fieldAlign = fieldAlign;
        this.fieldLista = fieldLista;
        this.fieldNumDec = fieldNumDec;

        // A celula da linha alinha como o cabecalho
        if (fieldAlign == 1) {
            fieldGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else if (fieldAlign == 2) {
            fieldGravity = Gravity.CENTER;
        } else if (fieldAlign != 0) {
            fieldGravity = Gravity.CENTER_VERTICAL;
        }
    }
}
