/*
 * Keeps the PackageManager taken from the given Context, plus a map from uid to App that
 * AppIconLoader fills. toCircle crops a bitmap to a centred circle for adaptive icons.
 */
package app.usage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import me.ibrahimsn.datausage.model.App;

public final class AppCache {
    public static AppCache instance;
    public final PackageManager packageManager;
    public final Map<Integer, App> apps;

    public AppCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.packageManager = context.getPackageManager();
        // A LinkedHashMap iterates in insertion order, so entries come back in the order the
        // loader added them.
        this.apps = new LinkedHashMap<>();
    }

    /**
     * Returns a new bitmap of the same size with pixels outside the circle left transparent. For
     * 100x80 the centre is (50, 40) and the radius is min(100, 80) / 2 = 40.
     */
    public final Bitmap toCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Path path = new Path();
        // Integer division truncates, so a 101x81 bitmap gets centre (50, 40) and radius 40.
        path.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CCW);

        Canvas canvas = new Canvas(outputBitmap);
        // The clip is set before drawing, so only pixels inside the circle are copied; the new
        // ARGB_8888 bitmap stays transparent everywhere else.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Intrinsics.checkNotNullExpressionValue(outputBitmap, "outputBitmap");
        return outputBitmap;
    }
}
