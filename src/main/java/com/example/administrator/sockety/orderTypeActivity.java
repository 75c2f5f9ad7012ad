/*
 * Lets the user pick one order type from a string-array resource and hands it back to the activity
 * that started this one. Tapping a row puts the chosen string under the extra key seledtedColor,
 * sets result code 11 and finishes. Pressing back finishes without setting a result, so the caller
 * receives the default canceled result.
 */
package com.example.administrator.sockety;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.administrator.sockety.util.AndroidSocket;

/**
 * 订单类型选择：返回结果码11，"seledtedColor"为所选类型
 */
public class orderTypeActivity extends AndroidSocket {
    Button backButton;
    ListView typeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_type);
        applyFullscreen();
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the item listener can index it; list positions map one-to-one onto this array
        // because no header is added.
        final String[] types = getResources().getStringArray(R.array.order_types);
        typeList = (ListView) findViewById(R.id.list);
        typeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types));
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("seledtedColor", types[position]);
                setResult(11, intent);
                finish();
            }
        });
    }
}
