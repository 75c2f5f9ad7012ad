/*
 * Serializable cart entry whose image, identity strings and three unit prices are fixed at
 * construction. The three counts and the chosen flag can change through setters. Because it is
 * Serializable, a list of these can be written to and read back from the cart file by the base
 * activity.
 */
package com.example.administrator.sockety.bean;

import java.io.Serializable;

/**
 * 购物车商品：图片、商品编号、商品名称、箱/联/个单价与数量
 */
public class ShoppingCartBean implements Serializable {
    private String imageUrl;
    private String shoppingName;
    private String attribute;
    private double price, price1, price2;
    /**
     * Start at 0, since the constructor takes no quantities; callers set them afterwards.
     */
    private int count, count1, count2;
    /**
     * No constructor or setter assigns it, so getDressSize always returns 0.
     */
    private int dressSize;
    /**
     * False on every new bean until setChoosed is called.
     */
    private boolean isChoosed;

    public ShoppingCartBean(String imageUrl, String shoppingName, String attribute, double price, double price1, double price2) {
        this.imageUrl = imageUrl;
        this.shoppingName = shoppingName;
        this.attribute = attribute;
        this.price = price;
        this.price1 = price1;
        this.price2 = price2;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShoppingName() {
        return shoppingName;
    }

    public String getAttribute() {
        return attribute;
    }

    public double getPrice() {
        return price;
    }

    public double getPrice1() {
        return price1;
    }

    public double getPrice2() {
        return price2;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount1() {
        return count1;
    }

    public void setCount1(int count1) {
        this.count1 = count1;
    }

    public int getCount2() {
        return count2;
    }

    public void setCount2(int count2) {
        this.count2 = count2;
    }

    public int getDressSize() {
        return dressSize;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }
}
