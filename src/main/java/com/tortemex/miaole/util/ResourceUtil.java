/*
 * Looks up resource ids in the app's own package by type and name through Resources.getIdentifier,
 * and reads string and color values through those ids. Each lookup swaps a null context for
 * JiuLiApplication.context before using it.
 */
package com.tortemex.miaole.util;

import android.content.Context;
import android.content.res.Resources;

import com.tortemex.clogic.out.JiuLiApplication;

/**
 * 资源操作类
 */
public class ResourceUtil {
	// 获得资源的id
	public static int getStringId(Context context, String name) {
		context = context == null ? JiuLiApplication.context : context;
		return findResourceId(context, "string", name);
	}

    // 获得资源的id
	public static int getIdId(Context context, String name) {
		return findResourceIdByType(context, name, "id");
	}

    // 获得资源颜色
	public static String getColorString(Context context, String name) {
		context = context == null ? JiuLiApplication.context : context;
		final int key = getColorId(context, name);
        // The color id is read as text through getString; an unknown color name gives id 0, and
        // then getString throws Resources.NotFoundException.
        String value = context.getResources().getString(key);
		return value;
	}

    // 获得资源的id
	public static int getLayoutId(Context context, String name) {
		return findResourceIdByType(context, name, "layout");
	}

    // 获得资源的id
	public static int getAnimatorId(Context context, String name) {
		return findResourceIdByType(context, name, "animator");
	}


    private static int findResourceId(Context context, String type, String name) {
        context = context == null ? JiuLiApplication.context : context;
        final Resources res = context.getResources();
		final String packageName = context.getPackageName();
		// getIdentifier returns 0 when no resource of that type and name exists in the package.
		return res.getIdentifier(name, type, packageName);
	}

	// 直接获取String的值
	public static String getStringValue(Context context, String name) {
        context = context == null ? JiuLiApplication.context : context;
        final int key = getStringId(context, name);
		final Resources res = context.getResources();
		// For an unknown name the id is 0, and getString then throws Resources.NotFoundException
		// to the caller.
		return res.getString(key);
	}

    // 获得资源颜色
	public static int getColorId(Context context, String name) {
        return findResourceId(context, "color", name);
	}

	// 按类型获得资源的id
	private static int findResourceIdByType(Context context, String name, String type) {
        context = context == null ? JiuLiApplication.context : context;
        final Resources res = context.getResources();
		final String packageName = context.getPackageName();
		return res.getIdentifier(name, type, packageName);
	}

	// 获得资源图片的id
	public static int getDrawableId(Context context, String name) {
		return findResourceIdByType(context, name, "drawable");
	}
}
