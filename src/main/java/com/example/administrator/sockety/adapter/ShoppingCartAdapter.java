/*
 * Binds a list of ShoppingCartBean items to cart rows, each showing three unit prices, three
 * counts (箱, 联, 个), a choose check box and an image loaded through Universal Image Loader. getView
 * reuses rows through a ViewHolder kept in the view tag, refills them from the bean, and rewires
 * listeners for the current position. Check box taps update the bean and go to
 * OnItemCheckedListener. Text changes on the three count views, and the confirm button of a
 * per-row quantity dialog, go to OnCartChangeListener. Both listeners are called without null
 * checks, so they must be set before rows are bound and tapped.
 */
package com.example.administrator.sockety.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.sockety.R;
import com.example.administrator.sockety.bean.ShoppingCartBean;
import com.example.administrator.sockety.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 购物车自定义适配器
 * 
 */
public class ShoppingCartAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 数据源
	 */
	private List<ShoppingCartBean> cartItems;

	private boolean  enabled = true;

	/**
	 * check监听器
	 */
	private OnItemCheckedListener checkListener;
	/**
	 * 购物车改变的监听器
	 */
	private OnCartChangeListener changeListener;

	private Dialog dialog = null;

	/**
	 * Only stores the context, which is later used to inflate rows and dialogs and to build the
	 * image loader configuration; the list comes later through setCartItems.
	 */
	public ShoppingCartAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据源
	 * 
	 * @param cartItems
	 */
	public void setCartItems(List<ShoppingCartBean> cartItems) {
		// Keeps the caller's list itself, so later edits to that list show only after another
		// notifyDataSetChanged.
		this.cartItems = cartItems;
		notifyDataSetChanged();
	}

	/**
	 * 设置check监听器
	 * @param listener
     */
	public void setOnItemCheckedListener(OnItemCheckedListener listener) {
		this.checkListener = listener;
	}

	/**
	 * 设置购物车改变的监听器
	 * @param listener
	 */
	public void setOnCartChangeListener(OnCartChangeListener listener) {
		this.changeListener = listener;
	}

	/**
	 * 返回数据源的数量
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to a list view before
		// setCartItems is called.
		return cartItems == null ? 0 : cartItems.size();
	}

	/**
	 * 获得指定位置的对象
	 */
	@Override
	public Object getItem(int position) {
		return cartItems.get(position);
	}

	/**
	 * 获得指定位置的id
	 */
	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	/**
	 * Adapter-wide working counts for the quantity dialog. Each tap on a row's edit button reloads
	 * them from that row's bean, so they hold the values of the most recently opened dialog.
	 */
	int countOne;
	int countTwo;
	int countThree;
	String priceText;

	/**
	 * 获取指定位置的view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// 把布局文件转换成view对象
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopping_cart_layout, parent, false);
			// 创建viewHolder对象
			holder = new ViewHolder(convertView);
			//通过setTag 方式把holder 设置到view 中
			convertView.setTag(holder);
		} else {
			// 获取viewHolder对象
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views still show the previous item, so every field below is rewritten from this
		// bean on each bind.
		final ShoppingCartBean item = cartItems.get(position);
		// Restores the box from the bean; calling setChecked fires no click listener, so binding
		// never reports a check change.
		if (item.isChoosed()) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		String attribute = item.getAttribute();
		// Falls back to the dress size when the attribute is empty, turned into text by
		// concatenating it with an empty string.
		if (!StringUtils.isEmpty(attribute)) {
			holder.attrText.setText(attribute);
		} else {
			holder.attrText.setText("" + item.getDressSize());
		}
		holder.nameText.setText(item.getAttribute());
		// Prices are shown as the currency sign followed by the value's default text, e.g. a price
		// of 12.5 displays as ￥12.5.
		holder.price1Text.setText("￥"+item.getPrice()+"");
		holder.price2Text.setText("￥"+item.getPrice1()+"");
		holder.price3Text.setText("￥"+item.getPrice2()+"");
		holder.numText.setText("箱x"+item.getCount() + "");
		holder.numText1.setText("联x"+item.getCount1() + "");
		holder.numText2.setText("个x"+item.getCount2() + "");
		//处理数量：先移除上次绑定时加的监听，改字时不再回调旧的位置
		holder.addButton.removeTextChangedListener(holder.addWatcher);
		holder.showNumText.removeTextChangedListener(holder.showNumWatcher);
		holder.subButton.removeTextChangedListener(holder.subWatcher);
		// Text is set while no watcher is attached, so filling the row from the bean does not call
		// the cart listener. showNumText holds the 箱 count, subButton the 联 count and addButton
		// the 个 count.
		holder.showNumText.setText(item.getCount() + "");
		holder.subButton.setText(item.getCount1() + "");
		holder.addButton.setText(item.getCount2() + "");
		//处理图片
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().displayImage(item.getImageUrl(),
				holder.picture, options);
		//处理checkBox状态(选中和不选中)
		holder.checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setChoosed(((CheckBox) v).isChecked());
				checkListener.onItemChecked(position, ((CheckBox) v).isChecked());
			}
		});
		// Each watcher is stored in the holder as it is attached, so the next bind of this
		// recycled row can remove it. Position and holder are captured for this bind. Changes to
		// addButton report through onNumberChanged with the current check state.
		holder.addButton.addTextChangedListener(holder.addWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every text change of addButton after this binding.
				// changeListener must be set before the first row is bound.
				changeListener.
						onNumberChanged(position, holder.addButton, holder.checkBox.isChecked());
			}
		});

		// Changes to showNumText report through onNumber1Changed.
		holder.showNumText.addTextChangedListener(holder.showNumWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				changeListener.
						onNumber1Changed(position, holder.showNumText, holder.checkBox.isChecked());
			}
		});

		// Changes to subButton report through onNumber2Changed.
		holder.subButton.addTextChangedListener(holder.subWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				changeListener.
						onNumber2Changed(position, holder.subButton, holder.checkBox.isChecked());
			}
		});
		//点击弹出编辑数量的对话框
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seeds the shared working counts from the bean each time the dialog opens, so
				// edits abandoned in an earlier dialog do not carry over.
				countOne = item.getCount();
				countTwo = item.getCount1();
				countThree = item.getCount2();
				priceText = "￥"+item.getPrice();
				// A fresh dialog layout is inflated on each tap, so the views found below belong
				// only to this dialog.
				View view1 = LayoutInflater.from(context).inflate(R.layout.dialog, null);
				LinearLayout linearLayout  = (LinearLayout) view1.findViewById(R.id.rl_edit);
				LinearLayout linearLayout1 = (LinearLayout) view1.findViewById(R.id.rl_edit1);
				LinearLayout linearLayout2 = (LinearLayout) view1.findViewById(R.id.rl_edit2);
				final EditText editText  = (EditText) view1.findViewById(R.id.editTextName);
				final TextView ivSub = (TextView)  view1.findViewById(R.id.iv_sub);
				final EditText showNumText   = (EditText)   view1.findViewById(R.id.tv_commodity_show_num);
				final TextView ivAdd = (TextView)     view1.findViewById(R.id.iv_add);
				final TextView ivSub1   = (TextView)   view1.findViewById(R.id.iv_sub1);
				final EditText showNumText1  = (EditText)  view1.findViewById(R.id.tv_commodity_show_num1);
				final TextView ivAdd1   = (TextView)    view1.findViewById(R.id.iv_add1);
				final TextView ivSub2   = (TextView)   view1.findViewById(R.id.iv_sub2);
				final EditText showNumText2   = (EditText)  view1.findViewById(R.id.tv_commodity_show_num2);
				final TextView ivAdd2  = (TextView)   view1.findViewById(R.id.iv_add2);
				//处理价格和数量
				if ((""+item.getPrice()).equals("0.0")) {
					// A unit section is hidden when the text form of its price is exactly 0.0. For
					// example, a price of 0.0 hides rl_edit, while 0.5 leaves it shown. The other
					// two sections use the same test.
					linearLayout.setVisibility(View.GONE);
				}
				if ((item.getPrice1()+"").equals("0.0")){
					linearLayout1.setVisibility(View.GONE);
				}
				if ((item.getPrice2()+"").equals("0.0")){
					linearLayout2.setVisibility(View.GONE);
				}
				ivSub.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Minus stops at zero: from 1 a tap gives 0, and a further tap leaves it
						// at 0. Plus has no upper bound.
						if(countOne != 0){
							countOne-- ;
						}
						showNumText.setText(String.valueOf(countOne));
					}
				});
				// The field starts at the bean's count. Typing into it does not change countOne;
				// only the buttons do, so a button tap after typing replaces the typed text with
				// countOne plus or minus one.
				showNumText.setText(String.valueOf(countOne));
				ivAdd.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						countOne++ ;
						showNumText.setText(String.valueOf(countOne));
					}
				});

				ivSub1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(countTwo != 0){
							countTwo-- ;
						}
						showNumText1.setText(String.valueOf(countTwo));
					}
				});
				showNumText1.setText(String.valueOf(countTwo));
				ivAdd1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						countTwo++ ;
						showNumText1.setText(String.valueOf(countTwo));
					}
				});

				ivSub2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(countThree != 0){
							countThree-- ;
						}
						showNumText2.setText(String.valueOf(countThree));
					}
				});
				showNumText2.setText(String.valueOf(countThree));
				ivAdd2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						countThree++ ;
						showNumText2.setText(String.valueOf(countThree));
					}
				});
				// The cursor stays hidden until the name field is tapped.
				editText.setCursorVisible(false);
				editText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						editText.setCursorVisible(true);
					}
				});
				//dialog样式
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle(item.getAttribute());
				builder.setIcon(R.drawable.feedback);
				builder.setView(view1);
				//处理点击确定时候
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty fields are sent as 0. Non-empty text is passed on as raw text,
						// without parsing.
						String count1Text = "0";
						String count2Text = "0";
						String count3Text = "0";
						//处理联数
						if (!TextUtils.isEmpty(showNumText1.getText())) {
							count1Text = showNumText1.getText().toString();
						}
						//处理箱数
						if (!TextUtils.isEmpty(showNumText.getText())) {
							count2Text = showNumText.getText().toString();
						}
						//处理个数
						if (!TextUtils.isEmpty(showNumText2.getText())) {
							count3Text = showNumText2.getText().toString();
						}
						// Each dialog value is paired with the row view that shows it: the 箱 text
						// with showNumText, the 联 text with subButton, and the 个 text with
						// addButton. If the listener sets text on those views, the watchers
						// attached above fire the matching onNumber callbacks.
						changeListener.onConfirmEdit(position, count2Text, holder.showNumText,
								count1Text, holder.subButton, count3Text, holder.addButton);
					}
				});

				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the dialog fields to the bean's stored counts. The working count
						// fields keep their values until the next dialog opens.
						showNumText1.setText(String.valueOf(item.getCount1()));
						showNumText.setText(String.valueOf(item.getCount()));
						showNumText2.setText(String.valueOf(item.getCount2()));
					}
				});
				builder.show();
			}
		});
		//正常情况下显示之前状态
		holder.nameText.setVisibility(View.VISIBLE);
		// Visibility is reset on every bind so a recycled row never keeps another row's state. The
		// row's rl_edit layout is always hidden in this list.
		holder.editLayout.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.numText.setVisibility(View.VISIBLE);
		holder.numText1.setVisibility(View.VISIBLE);
		holder.numText2.setVisibility(View.VISIBLE);
		holder.deleteButton.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * 自定义数据的checked改变监听器
	 */
	public interface OnItemCheckedListener {
		/**
		 * Called after the bean's chosen flag has been updated, with the box's new state.
		 */
		public void onItemChecked(int position, boolean ischecked);
	}

	/**
	 * 自定义数据改变的监听器
	 */
	public interface OnCartChangeListener {
		/**
		 * The view passed to each number callback is the row's count view whose text changed,
		 * together with the check box state at that moment.
		 */
		public void onNumberChanged(int position, View view, boolean ischecked);

		/**
		 * The strings arrive in the order 箱, 联, 个 counts, each followed by the row view that
		 * displays that count.
		 */
		public void onConfirmEdit(int position, String name, View nameView,
								  String attribute, View attributeView, String price1,
								  View priceView1);

		public void onNumber1Changed(int position, View view, boolean ischecked);

		public void onNumber2Changed(int position, View view, boolean ischecked);
	}

	/**
	 * 自定义的布局文件的容器类
	 * 
	 */
	class ViewHolder {
		CheckBox checkBox;        // 自定义数据的checkBox
		ImageView picture;        // 自定义数据的图片
		TextView nameText;        // 自定义数据的名字
		TextView subButton;       // 自定义数据中的联数
		TextView addButton;       // 自定义数据中的个数
		TextView attrText;        // 自定义数据的属性
		TextView numText;         // 自定义数据的箱数
		TextView numText1;        // 自定义数据的联数
		TextView numText2;        // 自定义数据的的个数
		TextView showNumText;     // 展示编辑的盒数
		TextView price1Text;      // 自定义数据的单价
		TextView price2Text;      // 自定义数据的联价
		TextView price3Text;      // 自定义数据的个价
		ImageView deleteButton;   // 自定义数据的编辑按钮
		LinearLayout editLayout;  // 编辑布局
		TextWatcher addWatcher, showNumWatcher, subWatcher;  // 本次绑定加的数量监听

		/**
		 * Looks up each view once per inflated row. The row holds both the read-only count labels
		 * (numText, numText1, numText2) and the count views that the watchers observe. The picture
		 * is drawn on a hardware layer.
		 */
		public ViewHolder(View view) {
			checkBox = (CheckBox)view.findViewById(R.id.ck_chose);
			picture = (ImageView) view.findViewById(R.id.iv_show_pic);
			subButton  = (TextView) view.findViewById(R.id.iv_sub);
			addButton  = (TextView) view.findViewById(R.id.iv_add);
			nameText = (TextView)view.findViewById(R.id.tv_commodity_name);
			attrText = (TextView)view.findViewById(R.id.tv_commodity_attr);
			price1Text = (TextView)view.findViewById(R.id.tv_commodity_price1);
			price2Text = (TextView)view.findViewById(R.id.tv_commodity_price2);
			price3Text = (TextView)view.findViewById(R.id.tv_commodity_price3);
			numText    = (TextView)view.findViewById(R.id.tv_commodity_num);
			numText1   = (TextView)view.findViewById(R.id.tv_commodity_num1);
			numText2   = (TextView)view.findViewById(R.id.tv_commodity_num2);
			showNumText = (TextView) view.findViewById(R.id.tv_commodity_show_num);
			deleteButton = (ImageView) view.findViewById(R.id.tv_commodity_delete);
			editLayout = (LinearLayout) view.findViewById(R.id.rl_edit);
			picture.setLayerType(ImageView.LAYER_TYPE_HARDWARE,null);

		}
	}
}
