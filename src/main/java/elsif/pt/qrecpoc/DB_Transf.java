package elsif.pt.qrecpoc;

import android.content.Context;

/**
 * The transfer database; it holds no table of its own.
 */
public class DB_Transf extends DB_Base {
    public DB_Transf(Context context, String fileName) {
        super(context, fileName);
    }
}
