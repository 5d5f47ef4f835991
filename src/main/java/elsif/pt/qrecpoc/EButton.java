/*
 * Button that can scale its compound images to its own size and shows gray-scale copies while
 * disabled. Resource IDs given through the int overload are recorded so that enabling can reload
 * the originals, while bitmaps given through _setDrawables are applied as drawables. Once auto
 * resize is on, a layout listener registered by every constructor calls _ResizeImgs whenever the
 * size differs from the last resized size. setEnabled swaps between gray copies and the originals
 * and marks the size stale so the originals are scaled again.
 */
package elsif.pt.qrecpoc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.Button;

public class EButton extends Button {
    Context m_ctx;
    boolean m_AutoResizeImgs = false;

    int image_res_top = 0;
    int image_res_left = 0;
    int image_res_bottom = 0;
    int image_res_right = 0;
    int resized_width = 0;
    int resized_height = 0;
    /**
     * Drawables held just before the button goes from enabled to disabled, used on re-enable when
     * no resource IDs were recorded.
     */
    Drawable[] imgs_enabled = null;

    public EButton(Context context) {
        super(context);
        m_ctx = context;
        Init();
    }

    public EButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_ctx = context;
        Init();
    }

    public EButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_ctx = context;
        Init();
    }

    public void _setDrawables(Bitmap left, Bitmap top, Bitmap right, Bitmap bottom) {
        // Clears the kept drawables so that a later re-enable uses these new images rather than
        // older ones. The recorded resource IDs are left unchanged.
        imgs_enabled = null;
        this.setCompoundDrawablesWithIntrinsicBounds(
                Funcoes.drawable_bitmap2Drawable(m_ctx, left),
                Funcoes.drawable_bitmap2Drawable(m_ctx, top),
                Funcoes.drawable_bitmap2Drawable(m_ctx, right),
                Funcoes.drawable_bitmap2Drawable(m_ctx, bottom));
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        //------------------------------------------------------------------------------------------
        //Já que não permite ver o valor que foi definido vamos ter que gravar para depois em caso
        //de estar enabled a false e as imagens serem outras ter de lhes fazer efeito gray scale
        //------------------------------------------------------------------------------------------
        image_res_top = top;
        image_res_left = left;
        image_res_bottom = bottom;
        image_res_right = right;
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void _setAutoResizeImgs(boolean bolRezise) {
        if (m_AutoResizeImgs == bolRezise) {
            return;
        }
        // Turning auto resize on scales the images at once. Turning it off leaves the current
        // images as they are.
        if ((m_AutoResizeImgs != bolRezise) && (bolRezise == true)) {
            _ResizeImgs();
        }
        m_AutoResizeImgs = bolRezise;
    }

    public void _ResizeImgs() {
        // Records the size the images were scaled to, so the layout listener only rescales after a
        // size change.
        resized_width = getWidth();
        resized_height = getHeight();
        Drawable[] old_imgs = getCompoundDrawables();
        for (int i = 0; i < old_imgs.length; i++) {
            Drawable toResize = old_imgs[i];
            if (toResize == null) {
                continue;
            }
            try {
                Bitmap oldBitmap = Funcoes.bitmap_drawableToBitmap(toResize);
                // Each image is scaled to the button width and to the height minus 20. For a
                // 200x80 button the target is 200 wide and 60 high. An image that fails to convert
                // keeps its original drawable.
                Bitmap resized_img = Funcoes.bitmap_getResizedBitmap(oldBitmap, getHeight() - 20, getWidth());
                BitmapDrawable resized_bmd = new BitmapDrawable(this.getResources(), resized_img);
                old_imgs[i] = resized_bmd;
            } catch (Exception e) {
            }
        }

        setCompoundDrawablePadding(10);

        // getCompoundDrawables returns four slots in the order left, top, right, bottom, so
        // indexes 0 to 3 map back in that order.
        setCompoundDrawablesWithIntrinsicBounds(old_imgs[0], old_imgs[1], old_imgs[2], old_imgs[3]);

    }

    private void Init() {
        ViewTreeObserver vto = this.getViewTreeObserver();
        // This listener runs on every layout pass. While auto resize is on, the images are
        // rescaled when the size differs from the one they were last resized to.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (m_AutoResizeImgs == true && (getWidth() != resized_width || getHeight() != resized_height)) {
                    _ResizeImgs();
                }
            }

        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The drawables are kept only on the change from enabled to disabled, so a repeated
        // disable does not overwrite them with gray copies.
        if (!enabled && isEnabled()) {
            imgs_enabled = getCompoundDrawables();
        }
        super.setEnabled(enabled);
        if (!enabled) {
                //ao estar enabled a falso o botao era preto. Devemos mudar as imagens independente
                //de estarem definidas de inicio nas imagens left,top, right e bottom

                Drawable[] old_compound = getCompoundDrawables();
                // Each of the four slots is converted to a gray-scale bitmap. Empty slots stay
                // null.
                BitmapDrawable img_left = null;
                if (old_compound[0] != null) {
                    Bitmap old_img_left_bmp = Funcoes.bitmap_drawableToBitmap(old_compound[0]);
                    Bitmap new_img_left_bmp = Funcoes.bitmap_getGrayScaleBitmap(old_img_left_bmp);
                    img_left = new BitmapDrawable(getResources(), new_img_left_bmp);
                }

                BitmapDrawable img_top = null;
                if (old_compound[1] != null) {
                    Bitmap old_img_top_bmp = Funcoes.bitmap_drawableToBitmap(old_compound[1]);
                    Bitmap new_img_top_bmp = Funcoes.bitmap_getGrayScaleBitmap(old_img_top_bmp);
                    img_top = new BitmapDrawable(getResources(), new_img_top_bmp);
                }

                BitmapDrawable img_right = null;
                if (old_compound[2] != null) {
                    Bitmap old_img_right_bmp = Funcoes.bitmap_drawableToBitmap(old_compound[2]);
                    Bitmap new_img_right_bmp = Funcoes.bitmap_getGrayScaleBitmap(old_img_right_bmp);
                    img_right = new BitmapDrawable(getResources(), new_img_right_bmp);
                }

                BitmapDrawable img_bottom = null;
                if (old_compound[3] != null) {
                    Bitmap old_img_bottom_bmp = Funcoes.bitmap_drawableToBitmap(old_compound[3]);
                    Bitmap new_img_bottom_bmp = Funcoes.bitmap_getGrayScaleBitmap(old_img_bottom_bmp);
                    img_bottom = new BitmapDrawable(getResources(), new_img_bottom_bmp);
                }

                setCompoundDrawablesWithIntrinsicBounds(img_left, img_top, img_right, img_bottom);

        } else {
            // Images set again at their own size are resized on the next layout pass.
            resized_width = -1;

            // If IDs were recorded, the original images are reloaded from resources. Otherwise the
            // images kept when the button was disabled are set again.
            if (image_res_left != 0 || image_res_top != 0 || image_res_right != 0 || image_res_bottom != 0) {
                setCompoundDrawablesWithIntrinsicBounds(image_res_left, image_res_top, image_res_right, image_res_bottom);
            } else {
                Drawable[] old_compound = imgs_enabled != null ? imgs_enabled : getCompoundDrawables();
                setCompoundDrawablesWithIntrinsicBounds(
                        old_compound[0], old_compound[1],
                        old_compound[2], old_compound[3]);
            }
        }
    }
}
