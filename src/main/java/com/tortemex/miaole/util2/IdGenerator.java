package com.tortemex.miaole.util2;

import com.tortemex.miaole.util.DeviceIdGenerator;

/**
 * The device id generator under the name DeviceInfo uses; generate() is DeviceIdGenerator's.
 */
public class IdGenerator extends DeviceIdGenerator {
}
