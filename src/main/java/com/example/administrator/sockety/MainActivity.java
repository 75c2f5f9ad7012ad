/*
 * Hosts the three-tab main screen. onCreate wires the back and shop-registration buttons, binds
 * three tab labels, and opens the tab named by the launching intent. Every tab click and that
 * first call go through showTab, which builds a fresh fragment for the chosen tab, marks only that
 * label as selected, and replaces whatever fragment occupies main_content. Tabs are numbered from
 * 1 in showTab, while the tabs array is indexed from 0.
 */
package com.example.administrator.sockety;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.administrator.sockety.fragment.MainAboutmeFragment;
import com.example.administrator.sockety.fragment.MainContactsFragment;
import com.example.administrator.sockety.fragment.MainConversationFragment;
import com.example.administrator.sockety.util.AndroidSocket;

/**
 * 主界面：订货、店铺、我的三个标签页
 */
public class MainActivity extends AndroidSocket {
    Button backButton, registerShopButton;
    TextView[] tabs = new TextView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because the base class looks up the first child of the
        // content view to change its fitsSystemWindows.
        applyFullscreen();

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerShopButton = (Button) findViewById(R.id.btn_register_shop);
        registerShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Register2.class));
            }
        });

        tabs[0] = (TextView) findViewById(R.id.tab_order);
        tabs[1] = (TextView) findViewById(R.id.tab_shops);
        tabs[2] = (TextView) findViewById(R.id.tab_me);
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each anonymous listener captures its own 1-based tab
            // number; the loop variable i cannot be captured.
            final int tab = i + 1;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        //"id"为标签页序号，从1开始，缺省为1
        showTab(getIntent().getIntExtra("id", 1));
    }

    void showTab(int tab) {
        Fragment fragment;
        if (tab == 2) {
            fragment = new MainContactsFragment();
        } else if (tab == 3) {
            fragment = new MainAboutmeFragment();
        } else {
            // Any other number, such as 0 or 7 from an intent extra, falls back to tab 1, so the
            // loop below still marks exactly one label.
            tab = 1;
            fragment = new MainConversationFragment();
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab - 1);
        }
        // replace removes the previous tab's fragment, so only one fragment is attached to
        // main_content at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }
}
