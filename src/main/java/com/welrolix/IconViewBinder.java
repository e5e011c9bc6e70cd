/*
 * A SimpleAdapter view binder that fills ImageViews with drawables. The bound value is used as a
 * drawable resource id and resolved through the quick-text key's package context, so ids from that
 * package resolve against its own resources.
 */
package com.welrolix;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.welrolix.quicktext.QuickTextKey;

final class IconViewBinder
    implements android.widget.SimpleAdapter.ViewBinder
{

    IconViewBinder(AnySoftKeyboard anysoftkeyboard, QuickTextKey contextprovider)
    {
        keyboard = anysoftkeyboard;
        contextProvider = contextprovider;
    }

    public final boolean setViewValue(View view, Object obj, String s)
    {
        // For other views it returns false, which leaves SimpleAdapter to bind them its default
        // way.
        if(!(view instanceof ImageView))
            return false;
        // obj must be an Integer, or the cast throws ClassCastException.
        Drawable drawable = contextProvider.getPackageContext().getResources().getDrawable(((Integer)obj).intValue());
        ((ImageView)view).setImageDrawable(drawable);
        return true;
    }

    final AnySoftKeyboard keyboard;
    final QuickTextKey contextProvider;
}
