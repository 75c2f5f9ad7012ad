/*
 * Shows each Person as an order row in a newly inflated me_layout2 view: getPersonName fills the
 * order id line and getPersonAddress fills the order time line. Rows are display only, with no
 * listeners.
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
订单列表
 *
 */



public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<Person> persons;


    public OrderListAdapter(Context context, List<Person> persons)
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
        // A new row is inflated per call and convertView is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.me_layout2, null);


        if (view != null)
        {

            TextView orderNameText = (TextView) view.findViewById(R.id.textView1);//订单ID
            TextView orderTimeText = (TextView) view.findViewById(R.id.textView2);//下单时间

            // Both lines add a fixed label before the value from the Person at this position.
            orderNameText.setText("订单id："+ persons.get(position).getPersonName());
            orderTimeText.setText("订单时间："+persons.get(position).getPersonAddress());

        }


        return view;
    }




}
