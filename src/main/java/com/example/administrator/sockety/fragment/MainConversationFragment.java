/*
 * Shows a screen with one order row that opens shopNullActivity only when the saved agent ID
 * belongs to the logged-in user; otherwise it shows a toast asking for ID certification. The three
 * preference values are read once when the view is created, so later changes are seen only after
 * the view is rebuilt.
 */
package com.example.administrator.sockety.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.administrator.sockety.R;
import com.example.administrator.sockety.shopNullActivity;

public class MainConversationFragment extends Fragment {
    RelativeLayout orderLayout;
    String shopName,userName,agentId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);

        shopName =getActivity(). getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("SHOPIDNAME", "");
        userName = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("USERNAME", "");
        agentId = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("AGENTID", "");
        orderLayout=(RelativeLayout)v.findViewById(R.id.oder);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only when the first 11 characters of AGENTID equal USERNAME; for example,
                // user 12345678901 with agent ID 1234567890102 passes, while an empty agent ID
                // always shows the toast.
                if(agentId.isEmpty()|| !agentId.substring(0,11).equals(userName)) {
                    Toast.makeText(getContext(), "ID未认证，请认证ID", Toast.LENGTH_LONG).show();
                }else{
                    Intent intent=new Intent(getActivity(),shopNullActivity.class);
                    startActivity(intent);
                }

            }
        });

        return v;
    }

}
