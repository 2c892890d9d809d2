/*
 * When run, reloads the evaluation tab from page 1, using the fragment and callback held by the
 * item listener that created it.
 */
package com.garrizo.cityplatform.evaluate;

import com.garrizo.cityplatform.utils.RefreshFunction;

public class ReloadCallback implements RefreshFunction {
    public final EvaluateItemClickListener itemListener;

    public ReloadCallback(EvaluateItemClickListener listener) {
        this.itemListener = listener;
    }


    @Override
    public void refreshListView() {
        EvaluateFragment.resetAndLoadSavedFrom(itemListener.fragment, itemListener.function);
    }
}
