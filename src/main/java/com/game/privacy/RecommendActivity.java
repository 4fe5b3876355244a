package com.game.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.miui.zeus.landingpage.sdk.ResourceIds;
import com.miui.zeus.landingpage.sdk.LayoutResourceIds;

public class RecommendActivity extends Activity {
    private static final String TAG = RecommendActivity.class.getSimpleName();
    private final String LANGUAGE_CN = "";
    private WebView web_view;
    private FrameLayout web_view_container;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResourceIds.activity_recommend);
        initView();
    }
    private void initView() {

        findViewById(ResourceIds.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 初始化个性化推荐选项
        Switch s_v = findViewById(ResourceIds.s_v);
        s_v.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                SPUtil.put(getApplicationContext(), "SP_RECOMMEND_SWITCH", isChecked);

            }
        });

        boolean recommend = PrivacyManager.getInstance().isOpenRecommend(getApplicationContext());
        s_v.setChecked(recommend);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (web_view_container != null){
            web_view_container.removeAllViews();
        }
        if(web_view !=null) {
            web_view.destroy();
        }
    }
}
