package com.tortemex.miaole.qiyu;

import com.tortemex.miaole.util2.Logger;

import java.util.HashMap;
import java.util.Map;

public class QiyuSdkLoader {

    public static final Map<String, QiyuSdk> cache = new HashMap<String, QiyuSdk>();

    /**
     * 加载空的客服SDK，作为默认实现
     */
    @SuppressWarnings("unchecked")
    public static <T extends QiyuSdk> T loadEmpty() {
        String clz = "com.alrerix.clogic.in.helper.plugin.qiyu.SWEmptyQiYuSdkImp";
        QiyuSdk qiyu = cache.get(clz);
        if (null == qiyu) {
            try {
                qiyu = (QiyuSdk) Class.forName("com.tortemex.miaole.jlpkgv.jlclsaaa").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cache.put(clz, qiyu);
        }
        return (T) qiyu;
    }

    /**
     * 加载客服SDK
     */
    @SuppressWarnings("unchecked")
    public static <T extends QiyuSdk> T load() {
        String clz = "com.alrerix.clogic.in.helper.plugin.qiyu.SWQiyuSdkImp";
        QiyuSdk qiyu = cache.get(clz);
        if (null == qiyu) {
            try {
                qiyu = (QiyuSdk) Class.forName("com.tortemex.miaole.jlpkgv.jlclsddd").newInstance();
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
