/*
 * Shows each AppUsage in items as a row_app row. A holder's three views are looked up once in
 * AppHolder and reused as RecyclerView recycles rows, and onBindViewHolder fills them from the
 * item at the position. items is filled by the code that owns the adapter, which must notify the
 * adapter after changing it.
 */
package app.core.main.ui.list;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.extension.DataFormatter;
import me.ibrahimsn.datausage.R;
import me.ibrahimsn.datausage.model.AppUsage;
import me.ibrahimsn.datausage.model.Usage;

/**
 * Rows of apps with their icon (a placeholder when there is none), name and usage.
 */
public final class WiredApplicationAdapter extends RecyclerView.Adapter<WiredApplicationAdapter.AppHolder> {
    public final List<AppUsage> items = new ArrayList<>();

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        AppUsage appUsage = items.get(position);
        Bitmap icon = appUsage.getApp().getIcon();
        if (icon != null) {
            holder.ivIcon.setImageBitmap(icon);
        } else {
            holder.ivIcon.setImageResource(R.drawable.ic_app_placeholder);
        }
        holder.tvName.setText(appUsage.getApp().getLabel());
        Usage usage = appUsage.getUsage();
        // Download 1000 KB and upload 536 KB give 1536 KB, shown as 1.50 MB.
        holder.tvUsage.setText(DataFormatter.formatSize(usage.getDownload() + usage.getUpload()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class AppHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvUsage;

        AppHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.ivIcon);
            tvName = view.findViewById(R.id.tvName);
            tvUsage = view.findViewById(R.id.tvUsage);
        }
    }
}
