/*
 * Gives every screen one startup order: the binding class is found by reflection on the subclass's
 * type argument and inflated before the content is set, so initView and then onEvent can look up
 * any view. setTitle text follows onto the center title view when the layout has one. One loading
 * dialog is built on first use, reused by every later show, and dismissed in onDestroy.
 */
package com.welrorio.base.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.viewbinding.ViewBinding;

import com.welrorio.im.chat.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base screen: inflates the view binding named by the subclass's type argument, sets it as the
 * content, then calls initView and onEvent. A layout with a view of id tv_center_title gets it as
 * mTvCenterTitle, and setTitle shows on it.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends ComponentActivity {
    public VB mBinding;
    public TextView mTvCenterTitle;
    private ProgressDialog loadingDialog;

    public abstract void initView();

    public abstract void onEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = inflateBinding();
        setContentView(mBinding.getRoot());
        // findViewById yields null when the layout lacks this id, and onTitleChanged checks for
        // that.
        mTvCenterTitle = mBinding.getRoot().findViewById(R.id.tv_center_title);
        initView();
        onEvent();
    }

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        // Walks up from the runtime class because a class that is itself generic, such as
        // ChatActivity<VB>, declares a type variable rather than a class. For a screen extending
        // ChatActivity<FooBinding>, the first step already finds FooBinding.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // Calls the binding class's static inflate(LayoutInflater), which is why
                        // the receiver is null.
                        return (VB) ((Class<?>) arg).getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("No view binding type on " + getClass());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTvCenterTitle != null) {
            mTvCenterTitle.setText(title);
        }
    }

    public void click(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showLoadingDialog(String message) {
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and kept; later calls only change its message, and back or
        // outside taps cannot dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog's window does not outlive the screen.
        hideDialog();
        super.onDestroy();
    }
}
