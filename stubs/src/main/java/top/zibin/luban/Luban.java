// Stand-in for Luban 1.x: compresses one picture to a JPEG in the app's cache dir
// (cacheDir/luban/<time>_<n>.jpg), its longer side brought down to the gear's limit (1280 px for
// THIRD_GEAR, 960 px for FIRST_GEAR), and emits that file through an RxJava 1 Observable (an
// error if the picture can't be decoded).
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public class Luban {
    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final Context context;
    private File file;
    private int gear = THIRD_GEAR;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /** Compresses when subscribed to (callers choose the thread with subscribeOn). */
    public Observable<File> asObservable() {
        final File source = file;
        final int maxSide = gear == FIRST_GEAR ? 960 : 1280;
        final int quality = gear == FIRST_GEAR ? 50 : 60;
        return Observable.fromCallable(() -> compress(source, maxSide, quality));
    }

    private File compress(File source, int maxSide, int quality) throws IOException {
        if (source == null) {
            throw new IOException("no picture to compress");
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(source, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            throw new IOException("cannot decode picture " + source);
        }
        // Decode at the largest power-of-two reduction that still covers maxSide, then scale to fit.
        int longer = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = decode(source, opts);
        if (bitmap == null) {
            throw new IOException("cannot decode picture " + source);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > maxSide) {
            float scale = (float) maxSide / Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(context.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + COUNT.incrementAndGet() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /** Decodes from a stream (decodeFile works too, but needs more of the JVM under Robolectric). */
    private static Bitmap decode(File source, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(source))) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }
}
