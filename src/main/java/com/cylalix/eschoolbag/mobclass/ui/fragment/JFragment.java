package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;

/**
 * Base of the library's fragments. onCreateView inflates initRootView(), then calls bindWidget,
 * initWidget and initData in that order. Paged fragments hear onVisible/onInvisible when the pager
 * shows or leaves them.
 */
public abstract class JFragment extends Fragment {
    /**
     * Uses the runtime subclass name, so every log line names the concrete fragment.
     */
    protected final String TAG = getClass().getSimpleName();
    public BaseActivity mInstance;
    protected View mRoot;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mInstance = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(initRootView(), container, false);
        bindWidget(mRoot);
        initWidget();
        initData();
        return mRoot;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Looks a view up in the root inflated from initRootView(); valid from bindWidget on.
     */
    public <T extends View> T findViewById(int id) {
        return mRoot.findViewById(id);
    }

    public BaseActivity getBaseActivity() {
        return mInstance;
    }

    protected boolean sendData(byte[] data) {
        return MainSocket.getSocket().sendData(data);
    }

    protected void log(String content) {
        Log.d(TAG, content);
    }

    /**
     * Shown through the host activity's toast, so repeated hints replace each other.
     */
    public void toast(String msg) {
        mInstance.showToast(msg);
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    /**
     * 返回键，已处理返回true
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /**
     * 布局id
     */
    public abstract int initRootView();

    /**
     * 查找控件
     */
    public abstract void bindWidget(View view);

    /**
     * 初始化控件
     */
    public abstract void initWidget();

    /**
     * 初始化数据
     */
    public abstract void initData();
}
