/*
 * Shows the current shop setting from getShopIdName and gives three ways out. The first row just
 * closes the screen, the second opens ShoppingCartActivity and the third opens MainActivity, and
 * the last two close this screen after starting the next one. When the stored value's first 11
 * characters match getUsername, the first row is hidden and the cart row shown. It also overrides
 * the status bar setup to draw the content behind a transparent status bar.
 */
package com.example.administrator.sockety;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.sockety.util.AndroidSocket;

/**
 * 当前店铺信息
 */
public class shopNullActivity extends AndroidSocket {

    Button backButton;
    RelativeLayout shopLayout, cartLayout, homeLayout;
    TextView shopInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_null);
        applyFullscreen();

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shopNullActivity.this.finish();

            }
        });
        shopLayout = (RelativeLayout) findViewById(R.id.aboutme);
        cartLayout = (RelativeLayout) findViewById(R.id.aboutme2);
        homeLayout = (RelativeLayout) findViewById(R.id.aboutme3);
        shopInfoText= (TextView) findViewById(R.id.text);
        // Only a value longer than 13 characters is shown, from index 13 on; a 13-character or
        // shorter value shows the placeholder, which also keeps substring(13) in range.
        if (getShopIdName().length() > 13)
        shopInfoText.setText(getShopIdName().substring(13));
        else
            shopInfoText.setText("您未设置当前店铺");


        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopNullActivity.this.finish();

            }
        });
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ShoppingCartActivity.class);

                // Starting the next screen and then finishing this one leaves this screen off the
                // back stack.
                startActivity(intent);
                shopNullActivity.this.finish();
            }
        });
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // MainActivity receives an int extra named id with value 1.
                intent.putExtra("id",1);
                startActivity(intent);
                shopNullActivity.this.finish();
            }
        });

        // The length check comes first, and && short-circuits, so substring(0,11) only runs on a
        // value longer than 13 characters.
        if(getShopIdName().length() > 13&&getUsername().equals(getShopIdName().substring(0,11))){
            shopLayout.setVisibility(View.GONE);
            cartLayout.setVisibility(View.VISIBLE);//显示
        }

    }

    /**
     * On API 21 and up the translucent flag is cleared, the layout extends under the status bar,
     * and the bar is painted transparent. On API 19 and 20 the translucent status and navigation
     * flags are set instead. Below API 19 nothing changes.
     */
    @Override
    public void setTranslucentStatusBar() {
        //android版本兼容问题：只有安卓5.0及以上才支持，即api21
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );

            // setStatusBarColor only has an effect while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * onCreate calls this right after setContentView.
     */
    @Override
    public void applyFullscreen() {
        setTranslucentStatusBar();
        setContentFitsSystemWindows(false);
    }

}
