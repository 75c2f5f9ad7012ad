/*
 * Lets the user set a new count for one item of a cart list passed in by intent, then sends the
 * whole list back to the cart screen. onCreate reads the list and the tapped position. The confirm
 * button writes the count onto that item and starts ShoppingCartActivity with the list, the
 * position and the count.
 */
package com.example.administrator.sockety;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.administrator.sockety.bean.ShoppingCartBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品数量修改界面
 **/
public class StatementActivity extends AppCompatActivity  {
    EditText subCountInput;
    EditText addCountInput;
    EditText countView;
    Button confirmButton;
    private List<ShoppingCartBean> items =new ArrayList<>();
    ShoppingCartBean selectedItem;
    int position;
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);

        subCountInput = (EditText) findViewById(R.id.iv_sub);
        addCountInput = (EditText) findViewById(R.id.iv_add);
        countView = (EditText) findViewById(R.id.tv_commodity_show_num);
        confirmButton = (Button) findViewById(R.id.asd) ;

        // The listener is registered before items and selectedItem are read below. This works
        // because a click can only be handled after onCreate has returned.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the sub field, not the add field; an empty field gives 0, as the add field does.
                count = TextUtils.isEmpty(subCountInput.getText()) ? 0 : Integer.valueOf(subCountInput.getText().toString());

                // selectedItem is the object held inside items, so the new count travels inside
                // the list sent as listdetail1.
                selectedItem.setCount(count);

                Intent intent = new Intent(StatementActivity.this,ShoppingCartActivity.class);
                intent.putExtra("listdetail1", (Serializable) items);
                intent.putExtra("int1",position);
                intent.putExtra("int2",count);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });



        Intent intent = getIntent();
        items = (List<ShoppingCartBean>) getIntent().getSerializableExtra("listdetail");
        position = intent.getIntExtra("int",0);
        // A missing listdetail extra, or an int position outside the list, throws here. Without an
        // int extra, position 0 is used.
        selectedItem = items.get(position); //根据点击的位置获取对应商品bean对象

        // Shows the position, the list size and the current count joined by %, e.g. 2%5%3 for the
        // third of five items holding 3.
        Toast.makeText(getApplicationContext(),position+"%"+items.size()+"%"+selectedItem.getCount(), Toast.LENGTH_LONG).show();


        if (TextUtils.isEmpty(addCountInput.getText())) {
            count = 0;
        } else {
            count = Integer.valueOf(addCountInput.getText().toString());
        }
    }
}
