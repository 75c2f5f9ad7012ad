/*
 * Shows the same cart items as ShoppingCartAdapter, but read-only and with its own row layout:
 * there is no check box, watcher, dialog or listener. getView reuses rows through a
 * SimpleViewHolder kept in the view tag. It refills every field from the bean on each bind,
 * including the image, which is loaded through Universal Image Loader.
 */
package com.example.administrator.sockety.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
 * 无check的购物车自定义适配器
 */
public class SimpleCartAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 商品数据源
	 */
	private List<ShoppingCartBean> cartItems;

	private boolean  enabled = true;

	private Dialog dialog = null;

	public SimpleCartAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself and asks the list view to redraw; a null list shows no rows,
	 * because getCount returns 0.
	 */
	public void setCartItems(List<ShoppingCartBean> cartItems) {
		this.cartItems = cartItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cartItems == null ? 0 : cartItems.size();
	}

	@Override
	public Object getItem(int position) {
		return cartItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id moves with any insert or removal before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SimpleViewHolder dataHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_shopping_cart_layout1, parent, false);
			dataHolder = new SimpleViewHolder(convertView);
			convertView.setTag(dataHolder);
		} else {
			dataHolder = (SimpleViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind because recycled rows still show earlier data.
		final ShoppingCartBean item = cartItems.get(position);
		String attribute = item.getAttribute();
		// An empty attribute falls back to the dress size, shown as text.
		if (!StringUtils.isEmpty(attribute)) {
			dataHolder.attrText.setText(attribute);
		} else {
			dataHolder.attrText.setText("" + item.getDressSize());
		}
		dataHolder.nameText.setText(item.getAttribute());
		dataHolder.price1Text.setText("￥"+item.getPrice()+"");
		dataHolder.price2Text.setText("￥"+item.getPrice1()+"");
		dataHolder.price3Text.setText("￥"+item.getPrice2()+"");
		// Counts show with their unit prefix, e.g. a 箱 count of 3 displays as 箱x3.
		dataHolder.numText.setText("箱x"+item.getCount() + "");
		dataHolder.numText1.setText("联x"+item.getCount1() + "");
		dataHolder.numText2.setText("个x"+item.getCount2() + "");
		// The three count views get the 箱, 联 and 个 counts in that order; nothing listens to their
		// changes in this adapter.
		dataHolder.showNumText.setText(item.getCount() + "");
		dataHolder.subButton.setText(item.getCount1() + "");
		dataHolder.addButton.setText(item.getCount2() + "");
		// The image options cache in memory and on disk, and they also become the default options
		// in the configuration passed to init on each bind.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		ImageLoader.getInstance().displayImage(item.getImageUrl(),
				dataHolder.picture, options);

		dataHolder.nameText.setVisibility(View.VISIBLE);
		// rl_edit is hidden and the count labels are shown on every bind, so recycled rows all
		// look the same.
		dataHolder.editLayout.setVisibility(View.GONE);
		dataHolder.numText.setVisibility(View.VISIBLE);
		dataHolder.numText1.setVisibility(View.VISIBLE);
		dataHolder.numText2.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * 自定义布局文件的容器类
	 */
	class SimpleViewHolder {
		ImageView picture;
		TextView nameText;
		TextView attrText;
		TextView numText;
		TextView numText1;
		TextView numText2;
		TextView addButton;
		TextView showNumText;
		TextView subButton;
		TextView price1Text;
		TextView price2Text;
		TextView price3Text;
		LinearLayout editLayout;

		/**
		 * Finds each view once per inflated row, and the picture is drawn on a hardware layer.
		 * This layout has no check box or edit button, so the holder keeps neither.
		 */
		public SimpleViewHolder(View view) {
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
			editLayout = (LinearLayout) view.findViewById(R.id.rl_edit);
			picture.setLayerType(ImageView.LAYER_TYPE_HARDWARE,null);
		}
	}
}
