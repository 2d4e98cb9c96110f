package com.tortemex.miaole.questionnaire;

import android.app.Activity;

import com.tortemex.miaole.base.BaseRequest;
import com.tortemex.miaole.base.ParamMap;
import com.tortemex.miaole.util.PreferenceStore;

/**
 * Asks whether the user has a questionnaire to fill in (info/questionnaire); a non-empty
 * "questionnaire" in the answer shows the float ball's red dot.
 */
public class QuestionnaireTask extends BaseRequest {

    public QuestionnaireTask(Activity activity) {
        super(activity);
    }

    @Override
    public String getFullUrl() {
        return getUrl().concat("ct=info&ac=questionnaire");
    }

    @Override
    protected ParamMap buildParams() {
        ParamMap params = super.buildParams();
        params.putIfNotEmpty("rid", PreferenceStore.loadUserId(context));
        return params;
    }
}
