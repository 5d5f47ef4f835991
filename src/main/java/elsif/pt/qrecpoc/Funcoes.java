package elsif.pt.qrecpoc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

//Funcoes de uso geral
public class Funcoes {

    public static Drawable drawable_bitmap2Drawable(Context ctx, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        return new BitmapDrawable(ctx.getResources(), bmp);
    }

    public static Bitmap bitmap_drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    public static Bitmap bitmap_getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    // Copia da imagem em tons de cinzento, com a mesma transparencia
    public static Bitmap bitmap_getGrayScaleBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int g = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            pixels[i] = Color.argb(Color.alpha(c), g, g, g);
        }
        Bitmap gray = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        gray.setPixels(pixels, 0, w, 0, 0, w, h);
        return gray;
    }

    // Numeros a partir de texto: 0 quando o texto nao e um numero
    public static int ParseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double drdouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long drlong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // Altura da listview igual a soma das alturas das linhas
    public static void void_setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * The text that a "key:text;key:text" list gives the key value; "" for a key it lacks.
     */
    public static String eselChave(String value, String lista) {
        for (String item : lista.split(";")) {
            String[] chave_texto = item.split(":", 2);
            if (chave_texto.length == 2 && chave_texto[0].equals(value)) {
                return chave_texto[1];
            }
        }
        return "";
    }

    /**
     * A yyyy-MM-dd date in the locale's short format with a four-digit year, as Edata shows it;
     * "" for text that is no such date.
     */
    public static String gData(String dataAMD) {
        try {
            String format = DateFormat.getDateInstance(DateFormat.SHORT).format(new GregorianCalendar(1989, 12 - 1, 31).getTime())
                    .replace("31", "dd").replace("12", "MM").replace("1989", "yyyy").replace("89", "yyyy");
            SimpleDateFormat amd = new SimpleDateFormat("yyyy-MM-dd");
            amd.setLenient(false);
            return new SimpleDateFormat(format).format(amd.parse(dataAMD));
        } catch (Exception e) {
            return "";
        }
    }

    // Numero com numDec casas decimais
    public static String FDNum(double valor, int numDec) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(numDec);
        nf.setMaximumFractionDigits(numDec);
        return nf.format(valor);
    }
}
