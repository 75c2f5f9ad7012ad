/*
 * Shows each Person as a shop row, with getPersonName as shop id, getPersonAddress as shop name
 * and a zero-padded shop number built from the position. Rows are display only.
 */
package com.example.administrator.sockety.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.sockety.R;
import com.example.administrator.sockety.bean.Person;

import java.util.List;

/**
 *我的店铺适用
 */



public class ShopListAdapter extends BaseAdapter {
    private Context context;
    private List<Person> persons;



    public ShopListAdapter(Context context, List<Person> persons)
    {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount()
    {
        return persons.size();
    }

    @Override
    public Object getItem(int position)
    {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflates a new row on each call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.me_layout, null);


        if (view != null)
        {
            TextView no = (TextView) view.findViewById(R.id.iv_show_pic);//序号
            TextView shopIdText = (TextView) view.findViewById(R.id.textView1);//店铺id
            TextView shopNameText = (TextView) view.findViewById(R.id.textView2);//店铺名称

            shopIdText.setText("店铺id：" + persons.get(position).getPersonName());
            // Numbers below 10 get one leading zero: position 0 shows 01号店铺, position 8 shows
            // 09号店铺, position 9 shows 10号店铺, and 100 and up stay unpadded.
            if ((position + 1) < 10) {
                no.setText("0" + (position + 1)+"号店铺");
            } else {
                no.setText((position + 1)+"号店铺");
            }
            shopNameText.setText("店铺名称："+persons.get(position).getPersonAddress());

        }


        return view;
    }




}
