/*
 * Base fragment giving subclasses a context, a CompositeDisposable and a scheduler provider, all
 * set in onCreate, plus a centered short toast.
 */
package com.garrizo.cityplatform.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.scheduler.DefaultSchedulerProvider;
import app.scheduler.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFragment extends Fragment {

    public Context context;
    public CompositeDisposable compositeDisposable;
    public SchedulerProvider schedulerProvider;

    public void showToast(String message) {

        // Uses the context captured in onCreate, so a call made before onCreate passes null to
        // Toast.makeText.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity becomes the context. Subclasses that use it in their own onCreate must
        // call super first.
        this.context = getActivity();
        this.setHasOptionsMenu(true);

        compositeDisposable = new CompositeDisposable();
        schedulerProvider = DefaultSchedulerProvider.getInstance();
    }

}
