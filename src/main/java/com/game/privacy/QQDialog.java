package com.game.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.miui.zeus.landingpage.sdk.ResourceIds;
import com.miui.zeus.landingpage.sdk.StyleIds;
import com.miui.zeus.landingpage.sdk.LayoutResourceIds;
import com.miui.zeus.landingpage.sdk.StringBuilders;

public class QQDialog extends Dialog {

    public QQDialog(Context context) {

        super(context, StyleIds.PrivacyThemeDialog);
        setContentView(LayoutResourceIds.dialog_qq);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tv_QQ_tips = findViewById(ResourceIds.tv_QQ_tips);
        if (tv_QQ_tips != null) {
            if (!TextUtils.isEmpty(PrivacyManager.getInstance().mEmail)) {
                tv_QQ_tips.setText(StringBuilders.of("").append(PrivacyManager.getInstance().mEmail).toString());
            }
        }

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Window dialogWindow = getWindow();
                dialogWindow.setGravity(Gravity.CENTER);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

                int screenWidth = ScreenUtils.getScreenWidth(getContext());
                int screenHeight = ScreenUtils.getScreenHeight(getContext());
                if (screenWidth > screenHeight) {
                    screenWidth = screenHeight;
                }

                getWindow().setLayout(screenWidth / 7 * 6, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }
    public static int dp2Px(float dpValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
