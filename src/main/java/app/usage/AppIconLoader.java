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
import java.util.Objects;

import me.ibrahimsn.datausage.model.App;

/**
 * Fills the registry's app map with every launcher activity, keyed by the owning app's uid.
 */
public final class AppIconLoader implements io.reactivex.functions.Action {
    public final AppCache registry;

    public AppIconLoader(AppCache registry) {
        this.registry = registry;
    }

    @Override
    public final void run() throws PackageManager.NameNotFoundException {
        // Only activities with a launcher entry are loaded. Apps without one get no map entry.
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List resolveList = registry.packageManager.queryIntentActivities(launcherIntent, 0);
        Intrinsics.checkNotNullExpressionValue(resolveList, "packageManager.queryInte\u2026vities(launcherIntent, 0)");
        // Put before the loop. -5 is not a real uid, so no app's entry can overwrite it.
        registry.apps.put(-5, new App("WiFi Hotspot", null));

        for (Object aResolveList : resolveList) {
            ResolveInfo resolveInfo = (ResolveInfo) aResolveList;
            AppCache app = registry;
            Drawable temp = resolveInfo.loadIcon(app.packageManager);
            Intrinsics.checkNotNullExpressionValue(temp, "resolve.loadIcon(packageManager)");
            Objects.requireNonNull(app);

            // Re-encode the icon as a PNG bitmap; adaptive icons are flattened and cropped to a circle.
            Bitmap temp2;
            // The PNG compress/decode round trip yields a new bitmap. PNG is lossless, so the
            // quality value 70 has no effect.
            if (temp instanceof BitmapDrawable) {
                Bitmap source = ((BitmapDrawable) temp).getBitmap();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.PNG, 70, out);
                temp2 = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            } else if (temp instanceof LayerDrawable) {
                // Drawn at its intrinsic size. createBitmap throws if the intrinsic width or
                // height is not positive.
                Bitmap source = Bitmap.createBitmap(temp.getIntrinsicWidth(), temp.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(source);
                temp.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                temp.draw(canvas);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.PNG, 70, out);
                temp2 = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !(temp instanceof AdaptiveIconDrawable)) {
                temp2 = null;
            } else {
                AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) temp;
                // Background comes first so the foreground is drawn on top of it.
                Drawable[] layers = {adaptive.getBackground(), adaptive.getForeground()};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                Bitmap source = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(),
                        layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(source);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                Intrinsics.checkNotNullExpressionValue(source, "bitmap");
                Bitmap rounded = app.toCircle(source);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                rounded.compress(Bitmap.CompressFormat.PNG, 70, out);
                temp2 = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
            }

            // Activities in one package, or packages sharing a uid, overwrite each other, and the
            // last one wins. getApplicationInfo throws for a package removed mid-loop, which ends
            // run with the map partly filled.
            registry.apps.put(registry.packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0).uid, new App(resolveInfo.loadLabel(registry.packageManager).toString(), temp2));
        }
    }
}
