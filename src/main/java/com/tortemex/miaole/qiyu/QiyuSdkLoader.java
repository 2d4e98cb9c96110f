/*
 * Picks a customer-service SDK: load tries one reflective implementation and falls back to
 * loadEmpty, which tries another and then the built-in empty implementation. Each result is cached
 * under a fixed key string.
 */
package com.tortemex.miaole.qiyu;

import com.tortemex.clogic.in.helper.plugin.qiyu.SWQiYuImpLoader;
import com.tortemex.clogic.in.helper.plugin.qiyu.SWQiyuSdk;
import com.tortemex.miaole.util2.Logger;

import java.util.HashMap;
import java.util.Map;

public class QiyuSdkLoader {

    public static final Map<String, SWQiyuSdk> cache = new HashMap<String, SWQiyuSdk>();

    /**
     * 加载空的客服SDK，作为默认实现
     */
    @SuppressWarnings("unchecked")
    public static <T extends SWQiyuSdk> T loadEmpty() {
        // The key is only a cache label; the class created is the one named in Class.forName
        // below.
        String clz = "com.alrerix.clogic.in.helper.plugin.qiyu.SWEmptyQiYuSdkImp";
        SWQiyuSdk qiyu = cache.get(clz);
        if (null == qiyu) {
            try {
                qiyu = (SWQiyuSdk) Class.forName("com.tortemex.miaole.jlpkgv.jlclsaaa").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                // Used when reflective creation fails for any reason.
                qiyu = SWQiYuImpLoader.getSwEmptyAdImp();
            }
            cache.put(clz, qiyu);
        }
        return (T) qiyu;
    }

    /**
     * 加载客服SDK
     */
    @SuppressWarnings("unchecked")
    public static <T extends SWQiyuSdk> T load() {
        String clz = "com.alrerix.clogic.in.helper.plugin.qiyu.SWQiyuSdkImp";
        SWQiyuSdk qiyu = cache.get(clz);
        if (null == qiyu) {
            try {
                qiyu = (SWQiyuSdk) Class.forName("com.tortemex.miaole.jlpkgv.jlclsddd").newInstance();
            } catch (Exception e) {
                Logger.logDebug("没有七鱼客服SDK代码");
                // 使用空实现
                qiyu = loadEmpty();
            }
            cache.put(clz, qiyu);
        }
        return (T) qiyu;
    }
}
