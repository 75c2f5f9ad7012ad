/*
 * Serializable value holder for one list row, filled once through a constructor and read only
 * through getters. The two-argument constructor sets just the name and address strings, leaving
 * the image null and every count and price at zero. The long constructor chains to it, then fills
 * three counts, three unit prices and three totals. No field changes after construction.
 */
package com.example.administrator.sockety.bean;

import java.io.Serializable;

/**
 * 列表条目：店铺（id、名称）、订单（id、时间）或订单商品行
 */
public class Person implements Serializable {
    private String personName;
    private String personAddress;
    private String imageUrl;
    /**
     * Three parallel quantities; all stay 0 when the two-argument constructor is used.
     */
    private int count, count1, count2;
    private double price, price1, price2;
    private double priceT, priceT1, priceT2;

    public Person(String personName, String personAddress) {
        this.personName = personName;
        this.personAddress = personAddress;
    }

    /**
     * 订单商品行：商品编号、商品名称、图片、箱/联/个数量、单价及三项小计
     */
    public Person(String personName, String personAddress, String imageUrl, int count, int count1, int count2,
                  double price, double price1, double price2, double priceT, double priceT1, double priceT2) {
        // Reuses the short constructor so both paths assign the two strings the same way.
        this(personName, personAddress);
        this.imageUrl = imageUrl;
        this.count = count;
        this.count1 = count1;
        this.count2 = count2;
        this.price = price;
        this.price1 = price1;
        this.price2 = price2;
        this.priceT = priceT;
        this.priceT1 = priceT1;
        this.priceT2 = priceT2;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonAddress() {
        return personAddress;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCount() {
        return count;
    }

    public int getCount1() {
        return count1;
    }

    public int getCount2() {
        return count2;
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

    public double getPriceT() {
        return priceT;
    }

    public double getPriceT1() {
        return priceT1;
    }

    public double getPriceT2() {
        return priceT2;
    }
}
