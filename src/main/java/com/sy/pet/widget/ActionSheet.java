package com.sy.pet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sy.momopet.ui.R;

/**
 * A column of buttons over a dimmed screen, with a cancel button below them. It lays itself over
 * the activity's window while this fragment is added and removes itself after a choice, a cancel
 * or, when allowed, a tap outside. Colours, backgrounds and sizes come from the theme's
 * ActionSheet attributes (actionSheetStyle, else ActionSheetStyleIOS7).
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final int CANCEL_INDEX = -1;

    private ActionSheetListener mListener;
    private boolean mIsCancel = true;
    private boolean mDismissed;
    private View mView;
    private ViewGroup mGroup;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        FrameLayout root = new FrameLayout(getActivity());
        View dim = new View(getActivity());
        dim.setBackgroundColor(0x88000000);
        if (args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
            dim.setTag(CANCEL_INDEX);
            dim.setOnClickListener(this);
        }
        root.addView(dim, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(createPanel(args), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        mView = root;
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        mGroup.addView(mView);
        return null;
    }

    private LinearLayout createPanel(Bundle args) {
        TypedArray a = getActivity().obtainStyledAttributes(null, R.styleable.ActionSheet,
                R.attr.actionSheetStyle, R.style.ActionSheetStyleIOS7);
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        setBackground(panel, a.getDrawable(R.styleable.ActionSheet_actionSheetBackground));
        int padding = a.getDimensionPixelSize(R.styleable.ActionSheet_actionSheetPadding, 0);
        panel.setPadding(padding, padding, padding, padding);
        int spacing = a.getDimensionPixelSize(R.styleable.ActionSheet_otherButtonSpacing, 0);
        float textSize = a.getDimension(R.styleable.ActionSheet_actionSheetTextSize, 0);

        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        int count = titles == null ? 0 : titles.length;
        for (int i = 0; i < count; i++) {
            int bg = count == 1 ? R.styleable.ActionSheet_otherButtonSingleBackground
                    : i == 0 ? R.styleable.ActionSheet_otherButtonTopBackground
                    : i == count - 1 ? R.styleable.ActionSheet_otherButtonBottomBackground
                    : R.styleable.ActionSheet_otherButtonMiddleBackground;
            Button button = createButton(titles[i], i, a.getDrawable(bg),
                    a.getColor(R.styleable.ActionSheet_otherButtonTextColor, Color.BLACK), textSize);
            panel.addView(button, buttonParams(i > 0 ? spacing : 0));
        }
        Button cancel = createButton(args.getString(ARG_CANCEL_TITLE), CANCEL_INDEX,
                a.getDrawable(R.styleable.ActionSheet_cancelButtonBackground),
                a.getColor(R.styleable.ActionSheet_cancelButtonTextColor, Color.BLACK), textSize);
        panel.addView(cancel, buttonParams(
                a.getDimensionPixelSize(R.styleable.ActionSheet_cancelButtonMarginTop, 0)));
        a.recycle();
        return panel;
    }

    private Button createButton(String title, int index, Drawable background, int textColor,
            float textSize) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setTag(index);
        button.setTextColor(textColor);
        if (textSize > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        setBackground(button, background);
        button.setOnClickListener(this);
        return button;
    }

    private static void setBackground(View view, Drawable background) {
        if (background != null) {
            view.setBackground(background);
        }
    }

    private static LinearLayout.LayoutParams buttonParams(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index != CANCEL_INDEX) {
            mIsCancel = false;
            if (mListener != null) {
                mListener.onOtherButtonClick(this, index);
            }
        }
        dismiss();
    }

    private void dismiss() {
        if (mDismissed || getFragmentManager() == null) {
            return;
        }
        mDismissed = true;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        if (mGroup != null && mView != null) {
            mGroup.removeView(mView);
        }
        if (mListener != null) {
            mListener.onDismiss(this, mIsCancel);
        }
        super.onDestroyView();
    }

    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            sheet.setArguments(args);
            sheet.mListener = mListener;
            mFragmentManager.beginTransaction().add(sheet, "actionSheet").commit();
            return sheet;
        }
    }
}
