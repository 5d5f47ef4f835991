package elsif.pt.qrecpoc;

import android.content.Context;

/**
 * The company database; it holds no table of its own.
 */
public class DB_Empresa extends DB_Base {
    public DB_Empresa(Context context, String fileName) {
        super(context, fileName);
    }
}
