/*
 * Static Android helpers with no shared state: fixed ad-size lists for ad requests, an email
 * format check, recursive cache deletion, JPEG-plus-Base64 conversion of bitmaps in both
 * directions, rounded-corner and resized bitmaps, relative and formatted date text, a connectivity
 * check and dp/pixel conversion. The methods are independent and can be called in any order. Every
 * call builds fresh objects, so nothing is cached between calls. Only deleteCache calls another
 * helper here, handing the cache directory to the recursive deleteDir.
 */
package com.gb.laprensa.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdSize;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no fields and only static methods, so callers never need an instance.
 */
public class Utilidades {

    /**
     * Builds a new mutable list of 58 sizes on each call, sorted by width descending and then by
     * height descending within a width, so callers may edit it freely.
     */
    public static List<AdSize> listaAnuncios() {
        List<AdSize> adSizes = new ArrayList<>();
        adSizes.add(new AdSize(480, 320));
        adSizes.add(new AdSize(468, 60));
        adSizes.add(new AdSize(413, 336));
        adSizes.add(new AdSize(336, 280));
        adSizes.add(new AdSize(336, 250));
        adSizes.add(new AdSize(336, 160));
        adSizes.add(new AdSize(320, 480));
        adSizes.add(new AdSize(320, 100));
        adSizes.add(new AdSize(320, 50));
        adSizes.add(new AdSize(316, 136));
        adSizes.add(new AdSize(300, 1050));
        adSizes.add(new AdSize(300, 600));
        adSizes.add(new AdSize(300, 250));
        adSizes.add(new AdSize(300, 154));
        adSizes.add(new AdSize(300, 120));
        adSizes.add(new AdSize(300, 100));
        adSizes.add(new AdSize(300, 75));
        adSizes.add(new AdSize(300, 50));
        adSizes.add(new AdSize(300, 31));
        adSizes.add(new AdSize(292, 30));
        adSizes.add(new AdSize(280, 270));
        adSizes.add(new AdSize(280, 34));
        adSizes.add(new AdSize(270, 90));
        adSizes.add(new AdSize(260, 120));
        adSizes.add(new AdSize(260, 90));
        adSizes.add(new AdSize(260, 50));
        adSizes.add(new AdSize(250, 360));
        adSizes.add(new AdSize(250, 250));
        adSizes.add(new AdSize(250, 50));
        adSizes.add(new AdSize(240, 400));
        adSizes.add(new AdSize(240, 133));
        adSizes.add(new AdSize(235, 60));
        adSizes.add(new AdSize(235, 57));
        adSizes.add(new AdSize(234, 60));
        adSizes.add(new AdSize(220, 90));
        adSizes.add(new AdSize(216, 54));
        adSizes.add(new AdSize(216, 36));
        adSizes.add(new AdSize(200, 446));
        adSizes.add(new AdSize(200, 200));
        adSizes.add(new AdSize(180, 233));
        adSizes.add(new AdSize(180, 150));
        adSizes.add(new AdSize(175, 181));
        adSizes.add(new AdSize(168, 181));
        adSizes.add(new AdSize(168, 177));
        adSizes.add(new AdSize(168, 42));
        adSizes.add(new AdSize(168, 28));
        adSizes.add(new AdSize(160, 600));
        adSizes.add(new AdSize(160, 300));
        adSizes.add(new AdSize(145, 245));
        adSizes.add(new AdSize(125, 125));
        adSizes.add(new AdSize(120, 600));
        adSizes.add(new AdSize(120, 240));
        adSizes.add(new AdSize(120, 90));
        adSizes.add(new AdSize(120, 60));
        adSizes.add(new AdSize(120, 30));
        adSizes.add(new AdSize(120, 20));
        adSizes.add(new AdSize(96, 88));
        adSizes.add(new AdSize(88, 31));
        return adSizes;
    }

    /**
     * Returns only three banner-shaped sizes, in ascending width.
     */
    public static List<AdSize> listaAnunciosStickyAds() {
        List<AdSize> adSizes = new ArrayList<>();

        adSizes.add(new AdSize(300, 100));
        adSizes.add(new AdSize(320, 50));
        adSizes.add(new AdSize(468, 60));

        return adSizes;
    }

    /**
     * Matches the tail of listaAnuncios from 280x270 onward, which is every entry there whose
     * width is at most 280, in the same order.
     */
    public static List<AdSize> listaAnunciosSmall() {
        List<AdSize> adSizes = new ArrayList<>();
        adSizes.add(new AdSize(280, 270));
        adSizes.add(new AdSize(280, 34));
        adSizes.add(new AdSize(270, 90));
        adSizes.add(new AdSize(260, 120));
        adSizes.add(new AdSize(260, 90));
        adSizes.add(new AdSize(260, 50));
        adSizes.add(new AdSize(250, 360));
        adSizes.add(new AdSize(250, 250));
        adSizes.add(new AdSize(250, 50));
        adSizes.add(new AdSize(240, 400));
        adSizes.add(new AdSize(240, 133));
        adSizes.add(new AdSize(235, 60));
        adSizes.add(new AdSize(235, 57));
        adSizes.add(new AdSize(234, 60));
        adSizes.add(new AdSize(220, 90));
        adSizes.add(new AdSize(216, 54));
        adSizes.add(new AdSize(216, 36));
        adSizes.add(new AdSize(200, 446));
        adSizes.add(new AdSize(200, 200));
        adSizes.add(new AdSize(180, 233));
        adSizes.add(new AdSize(180, 150));
        adSizes.add(new AdSize(175, 181));
        adSizes.add(new AdSize(168, 181));
        adSizes.add(new AdSize(168, 177));
        adSizes.add(new AdSize(168, 42));
        adSizes.add(new AdSize(168, 28));
        adSizes.add(new AdSize(160, 600));
        adSizes.add(new AdSize(160, 300));
        adSizes.add(new AdSize(145, 245));
        adSizes.add(new AdSize(125, 125));
        adSizes.add(new AdSize(120, 600));
        adSizes.add(new AdSize(120, 240));
        adSizes.add(new AdSize(120, 90));
        adSizes.add(new AdSize(120, 60));
        adSizes.add(new AdSize(120, 30));
        adSizes.add(new AdSize(120, 20));
        adSizes.add(new AdSize(96, 88));
        adSizes.add(new AdSize(88, 31));
        return adSizes;
    }

    public static boolean isValidEmail(String emailAddress) {
        String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = emailAddress;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * Any exception is swallowed and no result is returned, so callers cannot tell whether the
     * cache was emptied. deleteDir also removes the cache directory itself after its contents.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes depth-first, children before their parent. The first child that fails makes it
     * return false at once, leaving the remaining siblings and the parent in place. A plain file
     * skips the loop and goes straight to delete.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A directory can only be deleted once empty, which is why this runs after the loop.
        return dir.delete();
    }

    /**
     * Compresses to JPEG at quality calidad (0 to 100 for Bitmap.compress) and Base64-encodes the
     * bytes. It returns an empty string for a null bitmap or when encoding throws, so an empty
     * result means nothing usable was produced.
     */
    public static String comprimirImagen(Bitmap photo, int calidad) {
        String imagen64 = "";
        try {
            if (photo == null)
                return "";

            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, calidad, bStream);
            byte[] b_imagen = bStream.toByteArray();
            // Uses the Base64 helper bundled with the Fabric HttpRequest class, while
            // descomprimirImagen decodes with android.util.Base64.
            imagen64 = HttpRequest.Base64.encodeBytes(b_imagen);
        } catch (Exception e) {
            Log.d("ERROR", "Error interno de BASE64 al comprimir Imagen");
        }

        return imagen64;
    }

    /**
     * The first comma found is always the one in the added prefix, so the substring passed to
     * decode is exactly fotoBase64. Malformed Base64 throws and yields null, and bytes that are
     * not an image make decodeByteArray return null as well.
     */
    public static Bitmap descomprimirImagen(String fotoBase64) {
        try {
            String image_data = "data:image/jpg;base64," + fotoBase64;
            byte[] b_imagen = Base64.decode(
                    image_data.substring(image_data.indexOf(",") + 1),
                    Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(
                    b_imagen, 0, b_imagen.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes a same-size ARGB_8888 copy whose corners are transparent, with a fixed 12-pixel radius
     * that is not scaled by screen density.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;

        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent so the corners outside the rounded shape stay
        // empty.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the opaque gray rounded rectangle was drawn.
        // The gray colour itself never shows; it only provides alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Takes height before width. Each axis is scaled separately, so the aspect ratio is kept only
     * if the caller passes proportional values. For example, 200x100 to newHeight 50 and newWidth
     * 100 gives 0.5 on both axes. Filtering is off, so pixels are sampled without smoothing.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();// CREATE A MATRIX FOR THE MANIPULATION
        matrix.postScale(scaleWidth, scaleHeight); // RESIZE THE BIT MAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,matrix, false); // "RECREATE" THE NEW BITMAP

        return resizedBitmap;
    }

    /**
     * Units are truncated, and the first branch that fits wins. Ninety minutes gives d=0 and ho=1,
     * so the text is "Hace 1 horas". Thirty-one days still gives "Hace 31 días", and from 32 days
     * the date is formatted in the default locale. A future date makes every unit zero or negative
     * and falls through to a negative seconds count.
     */
    public static String getFecha_date(Date publicadoEn_date) {
        Date fechaHora_Actual = new Date(System.currentTimeMillis());
        long time_nota = publicadoEn_date.getTime();
        long time_actual = fechaHora_Actual.getTime();
        String msj = null;

        long sec = 0, mint = 0, ho = 0, d = 0;
        long diff = time_actual - time_nota;

        d = TimeUnit.MILLISECONDS.toDays(diff);
        sec = TimeUnit.MILLISECONDS.toSeconds(diff);
        mint = TimeUnit.MILLISECONDS.toMinutes(diff);
        ho = TimeUnit.MILLISECONDS.toHours(diff);

        if (d >= 1) {
            if (d > 31) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                msj = dateFormat.format(publicadoEn_date);
            } else {
                msj = "Hace " + d + " días";
            }
        } else if (ho < 24 && ho >= 1) {
            msj = "Hace " + ho + " horas";
        } else if (mint <= 60 && mint >= 1) {
            msj = "Hace " + mint + " minutos";
        } else {
            msj = "Hace " + sec + " segundos";
        }

        return msj;
    }

    /**
     * Formats as day/month/year using the device's default time zone and locale.
     */
    public static String getFechaNicaragua(Date publicadoEn_date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(publicadoEn_date);
    }

    /**
     * A null active network means no default network. A network that is still connecting counts as
     * connected here.
     */
    public static boolean hayInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Returns the day number, " de ", then the Spanish month name. Calendar.MONTH is zero-based,
     * matching meses where index 0 is Enero.
     */
    public static String getDateEs(String fecha) {
        String[] meses = new String[]{"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto",
                "Septiembre", "Octubre", "Noviembre", "Diciembre"};
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The text is parsed as GMT but read back in the calendar's default time zone, so a time
        // near midnight can show a neighbouring day.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            calendar.setTime(format.parse(fecha));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + " de " + meses[calendar.get(Calendar.MONTH)];
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi/160 is the pixels-per-dp factor. At 480 dpi it is 3, so 90 px becomes 30 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertPixelsToDp. At 320 dpi the factor is 2, so 10 dp becomes 20 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

}
