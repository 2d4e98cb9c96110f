/*
 * Looks up resource ids by name and type in the context's own package, and reads string values
 * through those ids. Each method falls back to the static JiuLiAppDelegate.context when given a
 * null context. A lookup returns 0 when no resource matches.
 */
package com.tortemex.package_.activation;

import android.content.Context;

import com.tortemex.clogic.out.JiuLiAppDelegate;

public class ResourceUtils {
    public static int getIdByName(Context context, String idName) {
        return getIdentifier2(context,idName, "id");
    }

    /**
     * Parameter order here is type then name, the reverse of getIdentifier2; swapping them finds
     * nothing and returns 0.
     */
    public static int getResIdentifier(Context context,final String type, String name){
        if(context == null){
            context = JiuLiAppDelegate.context ;
        }

        return  context.getResources().getIdentifier(name, type, context.getPackageName());
    }


    public static int getLayoutId(Context context, String mLayoutName) {
        return getIdentifier2(context,mLayoutName, "layout");
    }

    public static int getAnimatorId(Context context, String animatorName) {
        return getIdentifier2(context, animatorName, "animator");
    }

    public static int getStringId(Context context, String name){
        if(context == null){
            context = JiuLiAppDelegate.context;
        }
        return getResIdentifier(context,"string",name) ;
    }

    public static  int getIdentifier2(Context context, String name, String type) {
        if (context == null) {
            context = JiuLiAppDelegate.context;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return getResIdentifier(context,"color",name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier2(context,name, "drawable");
    }

    public static String getColorString(Context context, String colorName) {
        if (context == null) {
            context = JiuLiAppDelegate.context ;
        }
        int id = getColorId(context, colorName);
        // An unmatched name gives id 0, and getString then throws Resources.NotFoundException; the
        // same holds in getStringValue.
        return context.getResources().getString(id) ;
    }

    /**
     * 获取string值
     */
    public static String getStringValue(Context context, String findName) {
        if (context == null) {
            context = JiuLiAppDelegate.context ;
        }
        int id = getStringId(context, findName);
        return context.getResources().getString(id) ;
    }


}
