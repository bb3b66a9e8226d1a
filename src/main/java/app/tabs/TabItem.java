/*
 * Pairs a tab title with its bounding rectangle and gives value-based equality, hashing and string
 * form over both fields.
 */
package app.tabs;

import android.graphics.RectF;

import kotlin.jvm.internal.Intrinsics;

public final class TabItem {
    public String title;
    public RectF rect;

    /**
     * If bit 2 of defaultsMask is set, the passed rect is ignored and replaced by a new empty
     * RectF, so a caller may pass null for it; title must always be non-null.
     */
    public TabItem(String title, RectF rect, int defaultsMask) {
        RectF tabRect = (defaultsMask & 2) != 0 ? new RectF() : rect;
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(tabRect, "rect");
        this.title = title;
        this.rect = tabRect;
    }

    /**
     * Two items are equal when both title and rect are equal; both fields are public and mutable,
     * so reassigning them changes equality and hash.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TabItem) {
                TabItem tabItem = (TabItem) obj;
                if (!Intrinsics.areEqual(this.title, tabItem.title) || !Intrinsics.areEqual(this.rect, tabItem.rect)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        String title = this.title;
        int rectHash = 0;
        // The title hash is multiplied by 31 and the rect hash is added, with 0 used for either
        // field if it is null.
        int hashCode = (title != null ? title.hashCode() : 0) * 31;
        RectF rect = this.rect;
        if (rect != null) {
            rectHash = rect.hashCode();
        }
        return hashCode + rectHash;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("TabItem(title=");
        builder.append(this.title);
        builder.append(", rect=");
        builder.append(this.rect);
        builder.append(")");
        return builder.toString();
    }
}
