package com.example.administrator.sockety.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.sockety.R;
import com.example.administrator.sockety.adapter.ShopListAdapter;
import com.example.administrator.sockety.bean.Person;
import com.example.administrator.sockety.shop2Activity;
import com.example.administrator.sockety.util.AndroidSocket;
import com.example.administrator.sockety.util.ListView2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainContactsFragment extends Fragment {

    private final String logTag = "MainContactsFragment";

    Socket socket;
    PrintWriter writer;

    TextView queryButton;
    EditText shopIdInput;
    ListView2 listView;
    ShopListAdapter adapter;
    LinearLayout progressBar;
    List<Person> persons = new ArrayList<>();
    Boolean useCache;
    String agentId, userName, pageSize = "10";
    int requestIndex = 1;
    StringBuffer replyBuffer;
    String replyCode;
    AndroidSocket socketHelper = new AndroidSocket();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_cxdp, container, false);
        progressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        shopIdInput = (EditText) view.findViewById(R.id.shopidC);
        shopIdInput.setCursorVisible(false);
        shopIdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopIdInput.setCursorVisible(true);
            }
        });
        queryButton = (TextView) view.findViewById(R.id.btn);//查询按钮
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), shop2Activity.class);
                intent.putExtra("shopid", userName + shopIdInput.getText().toString());//传递搜素的店铺id参数
                startActivity(intent);
            }
        });
        listView = (ListView2) view.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Person person = persons.get(position);
                Log.d(logTag, "----id---" + person.getPersonAddress());
                Intent intent = new Intent(getActivity(), shop2Activity.class);//页面跳转，从当前页面跳转到新的页面
                intent.putExtra("shopid", person.getPersonName());//传递参数
                startActivity(intent);
            }
        });

        userName = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("USERNAME", "");
        agentId = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("AGENTID", "0000000000001");
        useCache = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("x", false);

        if (pageSize.equals("10")) {
            new Thread(new ShopQueryTask()).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);

                    //忽略英文报文解析结果
                    Iterator<Person> iter = persons.iterator();
                    while (iter.hasNext()) {
                        Person person = iter.next();
                        if (!socketHelper.isNumeric(person.getPersonName())) {
                            iter.remove();
                        }
                    }

                    if (useCache) {
                        persons = loadPersons();
                        adapter = new ShopListAdapter(getActivity(), loadPersons());
                        listView.setAdapter(adapter);
                        listView.setLoadCompleted("用户" + userName + "店铺信息查询完毕", true);
                        listView.addFooterView(new TextView(getActivity()));
                    } else {
                        adapter = new ShopListAdapter(getActivity(), persons);
                        listView.setAdapter(adapter);
                    }
                }
            }, 3000);
        } else {
            listView.setLoadCompleted("用户" + userName + "店铺信息查询完毕", true);
            listView.addFooterView(new TextView(getActivity()));
        }

        if (!useCache) {
            listView.setOnLoadMoreListener(new ListView2.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (pageSize.equals("10")) {
                        listView.setEnabled(false);
                        new Thread(new ShopQueryTask()).start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setEnabled(true);
                                adapter.notifyDataSetChanged();                //重新绘制listView
                                listView.resetLoadState();
                            }
                        }, 2000);
                    } else {
                        listView.setLoadCompleted("用户" + userName + "店铺信息查询完毕", true);
                        listView.addFooterView(new TextView(getActivity()));
                        savePersons(persons);
                        SharedPreferences share = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();//取得编辑器
                        editor.putBoolean("x", true);//更改
                        editor.commit();//提交数据
                    }
                }
            });
        }

        return view;
    }

    public class ShopQueryTask implements Runnable {

        @Override
        public void run() {
            final byte[] receiveBytes = new byte[2024];//接收缓冲区

            String indexText = String.valueOf(requestIndex);
            int indexLength = indexText.length();
            StringBuffer indexBuffer = new StringBuffer();
            if (indexLength < 2) {
                indexBuffer.append("0");
                indexBuffer.append(indexText);
            } else {
                indexBuffer.append(indexText);
            }
            //定义字符串变量，作为将要写入的信息报文
            final String sendStr =
                    "0025" +
                            "\u0006" +
                            "111110008" + userName + agentId.substring(11, 13) + indexBuffer;
            try {
                socket=new Socket(AndroidSocket.SERVER_HOST, AndroidSocket.SERVER_PORT);
                socket.setSoTimeout(60000);
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK")), true);
                writer.println(sendStr);
                InputStream is = socket.getInputStream();
                replyBuffer = new StringBuffer();
                int size = 0;
                int total = 0;
                while ((size = is.read(receiveBytes, total, receiveBytes.length - total)) != -1) {
                    total += size;
                    if (!AndroidSocket.isWholeReply(receiveBytes, total)) {
                        continue;
                    }
                    replyBuffer.append(new String(receiveBytes, 0, total, "GBK"));
                    //把receiveBytes数组下标16起的2个byte拷贝出来，再将其转为字符串
                    pageSize = new String(AndroidSocket.copyBytes(receiveBytes, 16, 2), "GBK");

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            replyCode = replyBuffer.substring(14,16);//将报文结果的byte数转为字符串类型切割
                            if (replyCode.equals("00")){                //00：表示请求成功。
                                for (int i = 0; i < Integer.parseInt(pageSize); i++) {
                                    int offset = i * 73 + 18;
                                    if (offset + 73 > receiveBytes.length) {
                                        break;
                                    }
                                    try {
                                        String shopId = new String(AndroidSocket.copyBytes(receiveBytes, offset, 73), "GBK");
                                        String shopName = new String(AndroidSocket.copyBytes(receiveBytes, offset, 73), "GBK");
                                        Person person = new Person(shopId.substring(0, 13), shopName.substring(13).trim());
                                        persons.add(person);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                requestIndex++;
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }else if(replyCode.equals("01")){           //01:"请求失败,店铺不存在"。
                                listView.setEnabled(true);
                                Toast.makeText(getActivity(), "请求失败,店铺不存在" + replyCode, Toast.LENGTH_LONG).show();
                            }else {
                                Toast.makeText(getActivity(), "请求失败，发生未知错误，请重新查询" + replyCode, Toast.LENGTH_LONG).show();
                            }

                            try {
                                is.close();
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                AndroidSocket.closeQuietly(socket);
                return;
            }
        }
    }

    public void savePersons(List<Person> persons) {
        File dir = getActivity().getFilesDir();
        File file = new File(dir + "/citylist1.txt");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(persons);
            oos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<Person> loadPersons() {
        List<Person> persons = null;
        File dir = getActivity().getFilesDir();
        File file = new File(dir + "/citylist1.txt");
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(dir + "/citylist1.txt");
                ObjectInputStream ois = new ObjectInputStream(fis);
                persons = (List<Person>) ois.readObject();
                ois.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return persons;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
