/*
 * Tints menu icons with the color resolved from the theme attribute menuIconTint. tintMenu and
 * tintMenuItem each resolve that color and, unless it equals white, apply it to the given items,
 * descending recursively into submenus. Each icon is wrapped with DrawableCompat, tinted and set
 * back on the item.
 */
package zak.iptv.playlist.common.permission;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import zak.iptv.playlist.common.AnimationResourceIds;

public final class MenuTinter {

    /**
     * One-element attribute array reused by every resolveColor call instead of being allocated
     * each time.
     */
    private static final int[] attrHolder = new int[1];

    private static int resolveColor(Context context, int attrResId) {
        attrHolder[0] = attrResId;
        final TypedArray array = context.obtainStyledAttributes(null, attrHolder);
        try {
            // A theme without the attribute yields Color.TRANSPARENT.
            return array.getColor(0, Color.TRANSPARENT);
        } finally {
            array.recycle();
        }
    }

    private static void applyTintToMenu(Menu menu, int color) {
        final int itemCount = menu.size();
        for (int i = 0; i < itemCount; i++) {
            applyTintToItem(menu.getItem(i), color);
        }
    }

    public static void tintMenu(Menu menu, Context context) {
        final int color = resolveColor(context, AnimationResourceIds.menuIconTint);
        // A white tint skips tinting entirely, leaving the icons as they are.
        if (color != ContextCompat.getColor(context, android.R.color.white)) {
            MenuTinter.applyTintToMenu(menu, color);
        }
    }

    private static void applyTintToItem(MenuItem item, int color) {
        final Drawable drawable = item.getIcon();
        if (drawable != null) {
            final Drawable wrapped = DrawableCompat.wrap(drawable);
            // Mutating gives this drawable its own state, so the tint does not reach other users
            // of the same icon resource.
            drawable.mutate();
            DrawableCompat.setTint(wrapped, color);
            item.setIcon(wrapped);
        }
        final SubMenu subMenu = item.getSubMenu();
        // Submenu items get the same color through applyTintToMenu, which calls back here for each
        // of them.
        if (subMenu != null) {
            applyTintToMenu(subMenu, color);
        }
    }

    public static void tintMenuItem(MenuItem item, Context context) {
        final int color = resolveColor(context, AnimationResourceIds.menuIconTint);
        if (color != ContextCompat.getColor(context, android.R.color.white)) {
            applyTintToItem(item, color);
        }
    }

}
