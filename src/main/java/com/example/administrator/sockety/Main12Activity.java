/*
 * Shows a static about screen: onCreate sets the layout, switches to a transparent status bar
 * through the base class, and the back button simply finishes the activity to return to the
 * previous screen.
 */
package com.example.administrator.sockety;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.administrator.sockety.util.AndroidSocket;

/**
 * 关于我们
 */
public class Main12Activity extends AndroidSocket {
    Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main12);
        applyFullscreen();
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
