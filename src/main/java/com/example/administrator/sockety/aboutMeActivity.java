/*
 * Shows the about-me screen: one row opens Main12Activity and the back button closes this screen.
 * Before wiring them, onCreate puts a see-through status bar over the layout through
 * applyFullscreen, whose version checks pick the window flags.
 */
package com.example.administrator.sockety;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.administrator.sockety.util.AndroidSocket;

public class aboutMeActivity extends AndroidSocket {
    Button backButton; //返回按钮
    RelativeLayout aboutMeItem; //aboutme item布局


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);




        // Runs after setContentView, so the layout that is told not to fit system windows already
        // exists.
        applyFullscreen();
        aboutMeItem = (RelativeLayout) findViewById(R.id.aboutme3);

        aboutMeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished, so pressing back in Main12Activity returns here.
                Intent intent = new Intent(aboutMeActivity.this, Main12Activity.class);
                startActivity(intent);
            }
        });

        backButton = (Button) findViewById(R.id.btn_back); //获取返回按钮
        //为返回按钮添加监听事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(); //结束当前activity
            }
        });
    }

    @Override
    public void applyFullscreen() {
        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);
    }


    @Override
    public void setTranslucentStatusBar() {

        // On API 21 and up the window draws the bar itself: the translucent flag is cleared, the
        // layout extends under the bar and the bar colour is set transparent. On API 19 and 20 the
        // else branch sets translucent status and navigation flags instead, and below 19 nothing
        // changes.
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


}
