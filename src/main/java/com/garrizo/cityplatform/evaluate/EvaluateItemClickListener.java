/*
 * Opens the detail page for one evaluation row when it is tapped, passing the row's id and state
 * as route parameters, and hands over a ReloadCallback so the tab can reload from page 1.
 */
package com.garrizo.cityplatform.evaluate;

import android.view.View;

import com.garrizo.base.model.evaluate.Evaluation;
import com.garrizo.cityplatform.enums.RoutingEnum;
import com.garrizo.cityplatform.utils.RefreshFunction;
import com.garrizo.cityplatform.utils.UniUtils;

import java.util.HashMap;
import java.util.Map;

public class EvaluateItemClickListener implements View.OnClickListener {

    public final EvaluateFragment fragment;
    public final RefreshFunction function;
    public final Evaluation evaluation;

    public EvaluateItemClickListener(EvaluateFragment fragment, Evaluation evaluation, RefreshFunction function) {
        this.fragment = fragment;
        this.evaluation = evaluation;
        this.function = function;
    }

    @Override
    public void onClick(View view) {
        Map<String,String> map = new HashMap<>();
        // getId() must not be null here, since toString is called on it.
        map.put("id", evaluation.getId().toString());
        map.put("state",evaluation.getState());
        // The context is read from the fragment at tap time; the callback wraps this listener so
        // it can reach both the fragment and the row's callback.
        UniUtils.openUniAppRefresh(EvaluateFragment.getHostContext(fragment), RoutingEnum.assdetails.buildRoute(map),new ReloadCallback(this));
    }
}
