/*
 * Looks up resources by type and name in the app's own package through Resources.getIdentifier,
 * using GlobalState.appContext when the context is null. getResourceId is the base lookup, and the
 * color and string variants fix its type. getColorString and getStringByName then fetch the value
 * through Resources.getString.
 */
package com.tortemex.miaole.util2;

import android.content.Context;
import android.content.res.Resources;

import com.tortemex.miaole.model3.GlobalState;

/**
 * 获取资源的工具类.获取到之后如果需要其它额外工作,调用方自行处理
 * 使用反射调用需要注意变量有可能重复,注意使用id,需要添加包名
 */
public class ResourceUtil {

    /**
     * 通过资源名获取颜色值 - 得到的是16进制的形式
     */
    public static String getColorString(Context context, String colorName) {
        if (context == null) {
            context = GlobalState.appContext;
        }
        int colorId = getColorId(context, colorName);
        // If the name is not found, the id is 0, and getString throws Resources.NotFoundException.
        return context.getResources().getString(colorId);
    }

    /**
     * 通过命名获取颜色id
     * 注意你的命名,可能跟人家一样
     */
    public static int getColorId(Context context, String colorName) {
        return getResourceId(context, "color", colorName);
    }

    public static String getStringByName(Context context, String stringName) {
        if (context == null) {
            context = GlobalState.appContext;
        }
        int stringId = getStringId(context, stringName);
        return context.getResources().getString(stringId);
    }

    /**
     * 最常用的方法是通过R文件获取，可是R文件是在运行时生成，有时无法直接引入
     * 比如接入第三方应用程序时，只有jar包，无法直接使用R文件
     * 但是如果知道需要获取的资源定义时的名字，就可以使用此方法获取
     *
     * @param context 上下文
     * @param type    资源类型，如 drawable ，string
     * @param name    资源名字。不带后缀名。如 abc_font_directory
     * @return 返回的资源。若没找到，则返回0
     */
    public static int getResourceId(Context context, String type, String name) {
        if (context == null) {
            context = GlobalState.appContext;
        }
        Resources res = context.getResources();
        // The lookup uses the context's package name, so library resources merged into the app are
        // found under the app package; it returns 0 when there is no match.
        return res.getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String stringName) {
        if (context == null) {
            context = GlobalState.appContext;
        }
        return getResourceId(context, "string", stringName);
    }
}
