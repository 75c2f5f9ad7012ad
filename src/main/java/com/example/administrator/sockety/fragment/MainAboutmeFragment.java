/*
 * Builds a menu screen whose rows each open another activity. It reads the device serial number
 * through reflection on android.os.SystemProperties to decide whether the shopping-cart row is
 * shown. The serial is read once in onCreateView before the rows are wired, and the visibility
 * check further down relies on that value having been stored. The login row resets saved state in
 * the shared "userinfo" preferences before returning to the login screen.
 */
package com.example.administrator.sockety.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.administrator.sockety.Login;
import com.example.administrator.sockety.R;
import com.example.administrator.sockety.ShoppingCartActivity1;
import com.example.administrator.sockety.aboutMeActivity;
import com.example.administrator.sockety.agentCertification;
import com.example.administrator.sockety.onShopActivity;

import java.lang.reflect.Method;

public class MainAboutmeFragment extends Fragment {
    RelativeLayout aboutMeLayout,loginLayout,shopLayout, cartLayout,agentLayout;
    String serialNumber;
    private final String sourceTag="about";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aboutme, container, false);
        // SystemProperties is hidden API, so it is reached by reflection; invoke is given the
        // Class object as receiver, which a static method ignores.
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            Log.i("sunmi","the sn:" + get.invoke(c, "ro.serialno"));
            // substring(0,4) throws when the serial has fewer than four characters; the catch then
            // skips the assignment below, so serialNumber stays null and the cart row is hidden.
            Log.i("sunmi","First four characters:" + ((String) (get.invoke(c, "ro.serialno"))).substring(0,4));
            serialNumber=((String) (get.invoke(c, "ro.serialno")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        aboutMeLayout= (RelativeLayout) v.findViewById(R.id.aboutme);
        aboutMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),aboutMeActivity.class);
                startActivity(intent);
            }
        });
        loginLayout=(RelativeLayout)v.findViewById(R.id.aboutme1);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets AUTHEN true and x false in the "userinfo" preferences. MainContactsFragment
                // reads x to decide whether to show its shop list from the saved file, so
                // resetting it makes that list be fetched from the server again.
                SharedPreferences share = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = share.edit();//取得编辑器
                editor.putBoolean("AUTHEN", true);//更改
                editor.putBoolean("x", false );//更改
                // commit writes synchronously, so the values are stored before Login starts and
                // this activity finishes.
                editor.commit();//提交数据
                Intent intent=new Intent(getActivity(),Login.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        shopLayout=(RelativeLayout)v.findViewById(R.id.aboutme2);
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),onShopActivity.class);
                startActivity(intent);

            }
        });
        cartLayout=(RelativeLayout)v.findViewById(R.id.aboutme3);
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ShoppingCartActivity1.class);
                startActivity(intent);
            }
        });
        // Only a serial of exactly 13 characters keeps the cart row visible. A null serial left by
        // a failed lookup also hides it, so this check must stay after the reflection block.
        if(serialNumber==null||serialNumber.length()!=13){
            cartLayout.setVisibility(View.GONE);
        }
        agentLayout=(RelativeLayout)v.findViewById(R.id.aboutme4);
        agentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),agentCertification.class);
                startActivity(intent);
            }
        });

        return v;
    }

}
