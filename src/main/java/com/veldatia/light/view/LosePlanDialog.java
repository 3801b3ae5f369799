/*
 * A non-cancelable dialog built from one fixed layout, with an icon, a message, a progress
 * indicator and up to three buttons. showMessage reveals a single middle button and showButtons a
 * left and right pair; both set the text and then call show, which applies the icon. During a
 * request, showLoading and then showResult swap the message and progress state while the left and
 * right buttons stay disabled.
 */
package com.veldatia.light.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatia.light.R;
import com.veldatia.light.util.ViewFindHelper;

public class LosePlanDialog extends Dialog {

    private Context context;
    private TextView titleText; // 提示信息
    private ImageView iconView; // 图标
    private ProgressBar progressBar; // 请求状态
    private TextView progressText; // 请求状态显示
    private Button leftButton; // 左边按钮
    private Button rightButton; // 右边按钮
    private Button middleButton; // 中间按钮
    private LinearLayout bottomLayout;
    private View horizontalLine;
    private View verticalLine; // 线

    /**
     * Below 1 means no custom icon, and show then uses the diamond drawable; nothing in this class
     * changes it from -1.
     */
    private int iconRes = -1;

    private ViewFindHelper finder;

    public LosePlanDialog(Context context, int theme) {
        // The content always comes from view_lose_weight_dialog, whatever layout id is passed.
        this(context, theme, -1);
    }

    public LosePlanDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        this.context = context;

        View view = getLayoutInflater().inflate(R.layout.view_lose_weight_dialog, null);
        finder = new ViewFindHelper(view);
        setContentView(view);

        // Not cancelable, so the back key does not close it; only the buttons' listeners do.
        setCancelable(false);

        bindViews();

        bindListeners();
    }

    private void bindViews() {

        iconView = (ImageView) finder.findView(R.id.imageView);

        titleText = (TextView) finder.findView(R.id.textView);

        progressText = (TextView) finder.findView(R.id.progressBarText);

        progressBar = (ProgressBar) finder.findView(R.id.progressBar);

        bottomLayout = (LinearLayout) finder.findView(R.id.bottomLayout);

        leftButton = (Button) finder.findView(R.id.leftBtn);

        middleButton = (Button) finder.findView(R.id.middleBtn);

        rightButton = (Button) finder.findView(R.id.rightBtn);

        horizontalLine = finder.findView(R.id.horizontalLine);

        verticalLine = finder.findView(R.id.verticalLine);

    }

    private void bindListeners() {

        // By default the right and middle buttons cancel the dialog; showButtons replaces the
        // right action only when given a non-null listener, and the left button has no default
        // action.
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        middleButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void show() {
        // Without a context the dialog is not shown.
        if (context == null) {
            return;
        }
        iconView.setBackgroundResource(iconRes > 0 ? iconRes : R.drawable.ic_diamond);
        super.show();
    }

    public void showMessage(String message) {
        // Only the pieces needed for the single-button form are made visible; the rest keep their
        // layout visibility.
        horizontalLine.setVisibility(View.VISIBLE);
        titleText.setText(message);
        middleButton.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * 弹出操作对话框
     * 包含两个按钮
     *
     * @param title            标题
     * @param leftBtnText      左边按钮显示文字
     * @param rightBtnText     右边按钮显示文字
     * @param onClickLeftLstn  左边按钮监听
     * @param onClickRightLstn 右边按钮监听
     */
    public void showButtons(String title, String leftBtnText, String rightBtnText, View.OnClickListener onClickLeftLstn, View.OnClickListener onClickRightLstn) {
        horizontalLine.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        verticalLine.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setText(leftBtnText);
        rightButton.setText(rightBtnText);
        titleText.setText(title);
        if (onClickLeftLstn != null) {
            leftButton.setOnClickListener(onClickLeftLstn);
        }

        if (onClickRightLstn != null) {
            rightButton.setOnClickListener(onClickRightLstn);
        }
        show();
    }

    public void showLoading() {

        leftButton.setEnabled(false);

        rightButton.setEnabled(false);

        // The text reads "Submitting, please wait..."; the progress bar stays visible until
        // showResult hides it.
        titleText.setText("正在提交，请稍后...");

        progressBar.setVisibility(View.VISIBLE);

    }

    public void showResult(boolean failed) {

        // The left and right buttons remain disabled after the result as well.
        leftButton.setEnabled(false);

        rightButton.setEnabled(false);

        progressBar.setVisibility(View.GONE);

        // The failure text asks the user to retry ("Request failed, please retry"); the success
        // text reads "Congratulations, submitted successfully!".
        titleText.setText(failed ? "请求失败，请重试~~" : "恭喜你，提交成功！");

    }

}
