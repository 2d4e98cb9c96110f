package com.tortemex.miaole.platform;

/**
 * The SW family's platform (init) data held by SdkConfig; the device id is read only once it is
 * set. No member of it is read.
 */
public class PlatformInfo {
}
