/*
 * Wraps AlertDialog.Builder to show information, OK/Cancel, two-button, single-choice and
 * multi-choice dialogs. Every public Show method calls ShowAlert0, passing "" for the parts it
 * leaves out. Button presses are reported to one or both listener interfaces with the button
 * number, the selected key and label, and, for multi-choice, the checked keys joined by ";". The
 * selection state lives in fields that each Show call resets, so one instance only tracks its
 * latest dialog. The icon must be set before a Show call; the listeners are read only when a
 * button is pressed.
 */
package elsif.pt.qrecpoc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Alert
{
    /**
     * Values passed to the listeners: Button1 for the positive button, Button2 for the negative
     * one.
     */
    public static final int Button1 = 1;
    public static final int Button2 = 2;
    private AlertDialog.Builder alert;
    private Context ctx;
    /**
     * mchaves, mlista and mchecked are parallel arrays sharing the same index: key, shown label,
     * checked state.
     */
    private String[] mchaves;
    private String[] mlista;
    private boolean[] mchecked;
    /**
     * True only while the current dialog is multi-choice; buildListaSelectedItems returns ""
     * otherwise.
     */
    private boolean monmultisel = false;
    /**
     * Key and label of the current single choice; buttons report them even for dialogs without a
     * list.
     */
    private String mselkey = "";
    private String mseltext = "";
    private int micon = 0;
    /**
     * Returned unchanged only through RetAlertListenerWithTag.
     */
    private Object mtag;

    public Alert(Context context)
    {
        ctx = context;
    }

    public Alert(Context context, Object tag)
    {
        ctx = context;
        mtag = tag;
    }

    public interface RetAlertListener
    {
        /**
         * SelItem and SelItemNome are the chosen key and label; ListaSelItems is the ";"-joined
         * list of checked keys, or "" outside multi-choice dialogs.
         */
        void RetAlert(Context context, int Button, String SelItem, String SelItemNome, String ListaSelItems);
    }

    public interface RetAlertListenerWithTag
    {
        void RetAlertWithTag(Context context, int Button, String SelItem, String SelItemNome, String ListaSelItems, Object tag);
    }

    /**
     * Both listeners may be set; a button press calls onRetAlert first, then onRetAlertWithTag.
     */
    RetAlertListener onRetAlert = null;
    RetAlertListenerWithTag onRetAlertWithTag = null;

    public void setOnRetAlertListener(RetAlertListener eventListener)
    {
        onRetAlert = eventListener;
    }

    public void setOnRetAlertListenerWithTag(RetAlertListenerWithTag eventListener)
    {
        onRetAlertWithTag = eventListener;
    }

    //Permite definir o icone do Alert
    public void setIcon(int resource)
    {
        // 0 means no icon; any other value is passed to the builder as a resource id.
        micon = resource;
    }

    public int getIcon()
    {
        return micon;
    }

    public AlertDialog ShowInfoAlert(String title, String message, String button1)
    {
        return ShowAlert0(title, message, button1, "", "", "", "");
    }

    public AlertDialog ShowOkCancelAlert(String title, String message)
    {
        // Fixed labels "Ok" and "Cancelar" map to Button1 and Button2.
        return ShowAlert0(title, message, "Ok", "Cancelar", "", "", "");
    }

    public AlertDialog Show2ButtonAlert(String title, String message, String button1, String button2)
    {
        return ShowAlert0(title, message, button1, button2, "", "", "");
    }

    /**
     * listaopcoes uses the "key:text;key:text" format; selected is the key to pre-check.
     */
    public AlertDialog ShowSingleSelDialog(String title, String button1, String button2, String listaopcoes, String selected)
    {
        return ShowAlert0(title, "", button1, button2, listaopcoes, "", selected);
    }

    public AlertDialog ShowMultiSelDialog(String title, String button1, String button2, String listaopcoes, String listasel)
    {
        return ShowAlert0(title, "", button1, button2, "", listaopcoes, listasel);
    }

    /**
     * An empty string means "leave this part out". The list formats are "key:text;key:text".
     * selecteditem is one key for single choice, or keys joined with ";" for multi choice.
     */
    private AlertDialog ShowAlert0(String title, String message, String button1, String button2, String singlechoiceitems, String multichoiceitems, String selecteditem)
    {
        // Reset so that a second dialog from the same instance does not report the previous
        // dialog's choice.
        monmultisel = false;
        mselkey = "";
        mseltext = "";

        alert = new AlertDialog.Builder(ctx);

        if (micon != 0)
        {
            alert.setIcon(micon);
        }

        alert.setTitle(title);

        if (message != "")
        {
            alert.setMessage(message);
        }

        if (button1 != "")
        {
            alert.setPositiveButton(button1, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    if (onRetAlert != null)
                    {
                        // Reports the selection as it stands when the button is pressed, not as it
                        // was when the dialog opened.
                        onRetAlert.RetAlert(ctx, Button1, mselkey, mseltext, buildListaSelectedItems());
                    }
                    if (onRetAlertWithTag != null)
                    {
                        onRetAlertWithTag.RetAlertWithTag(ctx, Button1, mselkey, mseltext, buildListaSelectedItems(), mtag);
                    }

                }
            });
        }

        if (button2 != "")
        {
            alert.setNegativeButton(button2, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Canceled.
                    if (onRetAlert != null)
                    {
                        onRetAlert.RetAlert(ctx, Button2, mselkey, mseltext, buildListaSelectedItems());
                    }

                    if (onRetAlertWithTag != null)
                    {
                        onRetAlertWithTag.RetAlertWithTag(ctx, Button2, mselkey, mseltext, buildListaSelectedItems(), mtag);
                    }
                }
            });
        }

        if (singlechoiceitems != "")
        {
            // Each entry is split at ":" and only the first two parts are used. An entry without
            // ":" keeps its key, but its label stays null because the index exception is
            // swallowed. For example, "a:Alpha;b:Beta" with selected "B" matches index 1
            // regardless of case, giving mselkey "b", mseltext "Beta" and indexsel 1.
            String[] chave_lista = singlechoiceitems.split(";");
            mchaves = new String[chave_lista.length];
            mlista = new String[chave_lista.length];
            int indexsel = -1;
            for (int pos = 0; pos < chave_lista.length; pos++)
            {
                String[] valchave = chave_lista[pos].split(":");
                try
                {
                    mchaves[pos] = valchave[0];
                    mlista[pos] = valchave[1];

                    //Devido aos id da tabela serem String maiusculas e minusculas, tem de ser feito TOLOWERCASE para ser igual a key enviada
                    if (valchave[0].toLowerCase().equals(selecteditem.toLowerCase()))
                    {
                        mselkey = mchaves[pos];
                        mseltext = mlista[pos];
                        indexsel = pos;
                    }
                }
                catch (Exception ignored)
                {
                }
            }

            //Se nao se tiver seleccionado nenhum ou selecionado e estiver vazio seleciona o primeiro
            if (mselkey == null)
            {
                mselkey = mchaves[0];
                mseltext = mlista[0];
            }
            // With no match, the first item's key and label are reported even though indexsel
            // stays -1, so no radio button appears checked.
            if (mselkey == "")
            {
                mselkey = mchaves[0];
                mseltext = mlista[0];
            }
            alert.setSingleChoiceItems(mlista, indexsel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int item)
                {
                    if (item >= 0)
                    {
                        // A tap changes only the stored choice; the dialog stays open until a
                        // button is pressed.
                        mselkey = mchaves[item];
                        mseltext = mlista[item];
                    }
                }
            });
        }

        if (multichoiceitems != "")
        {
            monmultisel = true;
            // Same parsing as the single-choice list, plus one checked flag per entry.
            String[] chave_lista = multichoiceitems.split(";");
            mchaves = new String[chave_lista.length];
            mlista = new String[chave_lista.length];
            mchecked = new boolean[chave_lista.length];
            // my_check is the starting state handed to the builder; mchecked is the copy the click
            // listener keeps up to date.
            boolean[] my_check = new boolean[chave_lista.length];
            for (int pos = 0; pos < chave_lista.length; pos++)
            {
                String[] valchave = chave_lista[pos].split(":");
                try
                {
                    mchaves[pos] = valchave[0];
                    mlista[pos] = valchave[1];
                }
                catch (Exception ignored)
                {
                }
                // A key counts as selected if it is one of the ";"-joined keys of selecteditem,
                // upper and lower case alike. For example, "x:X;y:Y" with "x" checks only X.
                if ((";" + selecteditem.toLowerCase() + ";").contains(";" + mchaves[pos].toLowerCase() + ";"))
                {
                    my_check[pos] = true;
                    mchecked[pos] = true;
                }
                else
                {
                    my_check[pos] = false;
                    mchecked[pos] = false;
                }
            }
            alert.setMultiChoiceItems(mlista, my_check, new DialogInterface.OnMultiChoiceClickListener()
            {
                public void onClick(DialogInterface dialog, int item, boolean isChecked)
                {
                    // Kept in step with each tap so buildListaSelectedItems sees the final state.
                    mchecked[item] = isChecked;
                }
            });
        }

        // Shown at once and returned so the caller can dismiss it or keep a handle to it.
        AlertDialog alertdialog = alert.create();
        alertdialog.show();

        return alertdialog;
    }

    /**
     * Joins the keys of the checked entries in list order. For example, keys {"x","y","z"} with
     * checks {true,false,true} build "x;z;", and the trailing ";" is cut to give "x;z". With
     * nothing checked the result is "".
     */
    private String buildListaSelectedItems()
    {
        if (!monmultisel)
        {
            return "";
        }

        String ret = "";
        for (int pos = 0; pos < mchecked.length; pos++)
        {
            if (mchecked[pos])
            {
                ret = ret.concat(mchaves[pos]).concat(";");
            }
        }
        if (ret.endsWith(";"))
        {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }
}
