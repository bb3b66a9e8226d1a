/*
 * Lists launcher activities through the PackageManager and turns each activity's icon into a
 * Bitmap. It stores an App(label, bitmap) in appCache.apps under the uid of the activity's
 * package. The bitmap comes from one of three paths: a plain bitmap icon, a layered icon drawn at
 * its intrinsic size, or an adaptive icon flattened and cropped with AppCache.toCircle. Any other
 * icon type gets a null bitmap.
 */
package app.usage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import me.ibrahimsn.datausage.model.App;

/**
 * Fills the AppCache's app map with every launcher activity, keyed by the owning app's uid.
 */
public final class AppIconLoader implements io.reactivex.functions.Action {
    public final AppCache appCache;

    public AppIconLoader(AppCache appCache) {
        this.appCache = appCache;
    }

    @Override
    public final void run() throws PackageManager.NameNotFoundException {
        // ACTION_MAIN together with CATEGORY_LAUNCHER matches the activities that appear in the
        // launcher.
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List resolveList = appCache.packageManager.queryIntentActivities(launcherIntent, 0);
        Intrinsics.checkNotNullExpressionValue(resolveList, "packageManager.queryInte\u2026vities(launcherIntent, 0)");
        // This fixed entry with no icon goes under key -5 before the loop, so it comes first in
        // the map's insertion order.
        appCache.apps.put(-5, new App("WiFi Hotspot", null));

        for (Object item : resolveList) {
            ResolveInfo resolveInfo = (ResolveInfo) item;
            Drawable icon = resolveInfo.loadIcon(appCache.packageManager);
            Intrinsics.checkNotNullExpressionValue(icon, "resolve.loadIcon(packageManager)");

            // Re-encode the icon as a PNG bitmap; adaptive icons are flattened and cropped to a circle.
            Bitmap iconBitmap;
            // The PNG round trip yields a decoded copy of the icon's bitmap; PNG is lossless, so
            // the quality value of 70 is ignored.
            if (icon instanceof BitmapDrawable) {
                Bitmap source = ((BitmapDrawable) icon).getBitmap();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.PNG, 70, out);
                iconBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            } else if (icon instanceof LayerDrawable) {
                // createBitmap throws IllegalArgumentException when the intrinsic width or height
                // is not positive, for example a layered icon that reports -1.
                Bitmap source = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(source);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.PNG, 70, out);
                iconBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !(icon instanceof AdaptiveIconDrawable)) {
                iconBitmap = null;
            } else {
                AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) icon;
                // LayerDrawable draws layers in array order, so the foreground is painted over the
                // background.
                Drawable[] layers = {adaptive.getBackground(), adaptive.getForeground()};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                Bitmap source = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(),
                        layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(source);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                Intrinsics.checkNotNullExpressionValue(source, "bitmap");
                Bitmap rounded = appCache.toCircle(source);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                rounded.compress(Bitmap.CompressFormat.PNG, 70, out);
                iconBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            }

            // Apps sharing a uid, or a package with several launcher activities, map to one key,
            // so the last one processed wins. getApplicationInfo throws NameNotFoundException for
            // a package that has vanished, ending the run with earlier entries already stored.
            appCache.apps.put(appCache.packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0).uid, new App(resolveInfo.loadLabel(appCache.packageManager).toString(), iconBitmap));
        }
    }
}
