/*
 * Binds a list of Person records to cart rows. Each getView call inflates a new row and fills it
 * with three prices rounded to two decimals, three unit quantities, a name, a 1-based row number
 * and an image loaded by URL. It also wires a delete button and an edit button. Delete opens a
 * confirmation dialog whose OK button calls OnDeleteListener.onDelete with the row position; edit
 * opens a quantity dialog. setShowDelete picks which of the two buttons is visible and redraws the
 * list, and setDeleteListener must be called before any delete is confirmed.
 */
package com.example.administrator.sockety.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.sockety.R;
import com.example.administrator.sockety.bean.Person;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

//购物车适用
public class CartAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private Context context;
    private List<Person> items;

    /**
     * These views are shared fields that each getView call overwrites; the visibility block at the
     * end of getView reads the ones set earlier in the same call.
     */
    ImageView deleteButton, editButton, productImage;

    /**
     * These are overwritten on every getView call and hold only the last row's prices.
     */
    BigDecimal price, secondPrice, thirdPrice;

    // 控制删除按钮显示的成员变量
    private boolean showDelete = true;

    // 删除数据的接口对象
    private OnDeleteListener deleteListener;


    /**
     * true shows the delete button and hides edit, false does the reverse; notifyDataSetChanged
     * makes the list call getView again so visible rows pick up the flag.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        notifyDataSetChanged();
    };

    // 设置删除监听器
    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }



    /**
     * Only stores the arguments; no rows are built until the list asks for views.
     */
    public CartAdapter(Context context, List<Person> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }


    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is simply the position, so ids shift when items are removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is never reused, so the listeners
        // below are attached fresh each time.
        View view = LayoutInflater.from(context).inflate(R.layout.me_layout1, null);


        if (view != null)
        {
            productImage = (ImageView) view.findViewById(R.id.iv_show_pic);
            TextView no = (TextView) view.findViewById(R.id.iv_show_pic1);

            TextView priceText = (TextView) view.findViewById(R.id.tv_commodity_price1);
            TextView secondPriceText = (TextView) view.findViewById(R.id.tv_commodity_price2);
            TextView thirdPriceText = (TextView) view.findViewById(R.id.tv_commodity_price3);
            // Each price is turned into a string, parsed as a double and wrapped in BigDecimal. A
            // value that does not parse throws NumberFormatException, and the binary double is why
            // rounding follows.
            price = new BigDecimal(Double.parseDouble(items.get(position).getPriceT() + ""));
            secondPrice = new BigDecimal(Double.parseDouble( items.get(position).getPriceT1() + ""));
            thirdPrice = new BigDecimal(Double.parseDouble(items.get(position).getPriceT2() + ""));
            // HALF_UP to two places, then doubleValue is printed, so trailing zeros drop: 3.5
            // shows as ¥3.5, not ¥3.50.
            priceText.setText("¥"+price.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            secondPriceText.setText("¥"+secondPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            thirdPriceText.setText("¥"+thirdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

            TextView goodsNameText = (TextView) view.findViewById(R.id.textView1);
            TextView num = (TextView) view.findViewById(R.id.tv_commodity_num);
            TextView num1 = (TextView) view.findViewById(R.id.tv_commodity_num1);
            TextView num2 = (TextView) view.findViewById(R.id.tv_commodity_num2);

            // Each of the three counts gets its own unit label before the x.
            num.setText("箱x"+items.get(position).getCount());
            num1.setText("联x"+items.get(position).getCount1());
            num2.setText("个x"+items.get(position).getCount2());
            goodsNameText.setText(items.get(position).getPersonAddress());
            // Position is zero-based, so the first row shows 1.
            no.setText((position + 1)+"");

            deleteButton = (ImageView) view.findViewById(R.id.tv_commodity_delete);
            editButton = (ImageView) view.findViewById(R.id.tv_commodity_delete1);
            ImageLoader.getInstance().displayImage(items.get(position).getImageUrl(), productImage);

            //添加点击监听
            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("操作提示");
                    dialog.setMessage("您确定要将这些商品从购物车中移除吗？");
                    //点击取消按钮
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //什么都不做
                        }
                    });
                    //点击确定按钮
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {

                        // position is the final parameter of getView, so the listener receives the
                        // index the row had when it was built; the adapter itself removes nothing.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //执行删除操作
                            deleteListener.onDelete(position);
                        }
                    });
                    //展示dialog
                    dialog.show();
                }
            });


            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog layout is inflated on each click, so the fields start from the
                    // layout's own values each time.
                    final View myView = LayoutInflater.from(context).inflate(R.layout.dialog, null);

                    EditText t = (EditText) myView.findViewById(R.id.editTextName);//商品名称
                    EditText t1 = (EditText) myView.findViewById(R.id.editTextNum);
                    EditText t2 = (EditText) myView.findViewById(R.id.editTextNum1);
                    TextView iv1_sub = (TextView) myView.findViewById(R.id.iv_sub);
                    EditText cart_num = (EditText) myView.findViewById(R.id.tv_commodity_show_num);
                    TextView iv1_add = (TextView) myView.findViewById(R.id.iv_add);

                    TextView iv1_sub1 = (TextView) myView.findViewById(R.id.iv_sub1);
                    EditText cart_num1 = (EditText) myView.findViewById(R.id.tv_commodity_show_num1);
                    TextView iv1_add1 = (TextView) myView.findViewById(R.id.iv_add1);

                    TextView iv1_sub2 = (TextView) myView.findViewById(R.id.iv_sub2);
                    EditText cart_num2 = (EditText) myView.findViewById(R.id.tv_commodity_show_num2);
                    TextView iv1_add2 = (TextView) myView.findViewById(R.id.iv_add2);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("修改商品数量：");
                    builder.setIcon(R.drawable.feedback);//设置图标

                    builder.setView(myView);

                    //设置"是"按钮
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String cartNum = cart_num.getText().toString();
                            String cartNum1 = cart_num1.getText().toString();
                            String cartNum2 = cart_num2.getText().toString();

                        }
                    });
                    //设置"否"按钮
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();


                }
            });
        }



        //用于设置删除按钮显示或隐藏
        if (showDelete)
        {
            // Each row shows exactly one of the two buttons, chosen by showDelete.
            deleteButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        }
        else
        {
            deleteButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    //删除数据接口
    public interface OnDeleteListener
    {
        /**
         * index is the adapter position of the confirmed row.
         */
        public void onDelete(int index);
    }


}
