package com.tortemex.package_.activation;

/**
 * The device id generator under the name DeviceInfoHelper uses; generate() is
 * miaole.util.DeviceIdGenerator's.
 */
public class DeviceIdGenerator extends com.tortemex.miaole.util.DeviceIdGenerator {
}
