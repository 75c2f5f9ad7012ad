/*
 * Shows the current shop's address, taken from the stored shop id name, with a back button that
 * closes the screen. onCreate applies the same see-through status bar as the other screens before
 * filling in the address text.
 */
package com.example.administrator.sockety;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sockety.util.AndroidSocket;

public class onShopActivity extends AndroidSocket {
    RelativeLayout aboutMeLayout; //aboutme 布局
    Button backButton; //返回按钮
    TextView addressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_shop);

        applyFullscreen();
        backButton = (Button) findViewById(R.id.btn_back); //获取返回按钮
        //为返回按钮添加监听事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(); //结束当前activity
            }
        });


        addressView = (TextView) findViewById(R.id.text);
        // The first 13 characters are the part the cart query sends in its request, and only the
        // text past them is shown here. A value of 13 characters or fewer counts as no shop set.
        if(getShopIdName().length()>13) {
            // For example, a 20-character value shows its last 7 characters.
            addressView.setText(getShopIdName().substring(13));
        }else{
            addressView.setText("您未设置当前店铺");
        }


        aboutMeLayout = (RelativeLayout) findViewById(R.id.aboutme2);

    }

    @Override
    public void setTranslucentStatusBar() {

        // Same version split as the other screens. API 21 and up clears translucency and paints
        // the bar transparent under a full-screen layout. API 19 and 20 set translucent status and
        // navigation flags, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.view.Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

    }

    @Override
    public void applyFullscreen() {
        setTranslucentStatusBar(); //设置透明状态栏
        setContentFitsSystemWindows(false);
    }

}
