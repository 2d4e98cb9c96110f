package com.tortemex.clogic.in.onekey;

import android.app.Activity;

/**
 * A one-key (carrier number) login SDK, reached through SwSyOneKeyImpLoader.
 */
public interface IOneKey {

    void init(Activity activity);

    void login(Activity activity, IOneKeyLogin listener);

    void quit(boolean isPay);
}
