package com.tortemex.package_.dispatch;

import com.tortemex.clogic.in.ChannelSdk;

/**
 * ChannelSdk under the name the elsarix channel adapter implements, so SdkDispatcher can load it.
 */
public interface TorteMexContract extends ChannelSdk {
}
