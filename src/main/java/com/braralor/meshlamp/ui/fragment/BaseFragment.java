/*
 * Base fragment with toast shortcuts and a helper that inflates a page with a title bar whose back
 * button closes the host activity.
 */
package com.braralor.meshlamp.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tuya.smart.common.AppUtils;
import com.braralor.meshlamp.R;

public class BaseFragment extends Fragment {

    public void showToast(String s) {
        AppUtils.showToast(s);
    }

    public void showToast(int res) {
        AppUtils.showToast(res);
    }

    /**
     * 加载带返回栏和标题的页面：ll_back_view 关闭所在的 Activity，tv_title 显示 title。
     */
    protected View inflateTitlePage(LayoutInflater inflater, ViewGroup container, int layoutRes, String title) {
        // attachToRoot is false because the fragment framework attaches the view returned from
        // onCreateView.
        View view = inflater.inflate(layoutRes, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        view.findViewById(R.id.ll_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole activity, not just this fragment.
                getActivity().finish();
            }
        });
        return view;
    }
}
