/*
 * Loads SWQiyuSdk implementations by class name through reflection and keeps each instance in the
 * shared static apiMap. getTargetSdk tries the real implementation class first. If that class
 * cannot be loaded or built, it logs the failure and falls back to the empty implementation from
 * getSwEmptyAdImp.
 */
package com.tortemex.clogic.in.helper.plugin.qiyu;

import com.tortemex.package_.activation.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class SWQiYuImpLoader {

    /**
     * Keyed by fully qualified class name, so each implementation is built at most once per
     * process while its entry is present.
     */
    public static final Map<String, SWQiyuSdk> apiMap = new HashMap<>();

    public static <T extends SWQiyuSdk> T getSwEmptyAdImp() {
        String cName = "com.tortemex.clogic.in.helper.plugin.qiyu.SWEmptyQiYuSdkImp";
        SWQiyuSdk apiImp = apiMap.get(cName);
        if (apiImp == null) {
            try {

                apiImp = (SWQiyuSdk) Class.forName(cName).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiMap.put(cName, apiImp);
        }
        //noinspection unchecked
        return (T) apiImp;
    }

    /**
     * 获得目标逻辑
     */
    public static <T extends SWQiyuSdk> T getTargetSdk() {
        String cName = "com.tortemex.clogic.in.helper.plugin.qiyu.SWQiyuSdkImp";
        SWQiyuSdk apiImp = apiMap.get(cName);
        if (apiImp == null) {
            try {
                apiImp = (SWQiyuSdk) Class.forName(cName).newInstance();
            } catch (Exception e) {
                LogUtil.logDebug("没有七鱼客服SDK代码");
                // The fallback instance is stored under the target class name, so later calls
                // return it straight from the map without retrying reflection.
                apiImp = getSwEmptyAdImp();
            }
            apiMap.put(cName, apiImp);
        }
        //noinspection unchecked
        return (T) apiImp;
    }


}
