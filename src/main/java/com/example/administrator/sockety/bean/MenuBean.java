/*
 * Holds a menu description made of a title, a flag string, one header row, a list of three-string
 * rows and a list of name/value pairs, and moves it between Android components through Parcel.
 * Each nested type writes its strings in a fixed order and reads them back in that same order
 * through its protected Parcel constructor, which its CREATOR calls. The outer writeToParcel hands
 * the header to HeadBean and each list element to its element type. The outer Parcel constructor
 * passes each type's class loader so those objects can be rebuilt. The no-argument constructors
 * leave every field null.
 */
package com.example.administrator.sockety.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MenuBean implements Parcelable {
    private String title;
    private HeadBean head;
    private String flag;
    private List<ListBean> list;
    private List<KVPListBean> kvpList;

    @Override
    public String toString() {
        return "MenuBean{" +
                "title='" + title + '\'' +
                ", head=" + head +
                ", flag='" + flag + '\'' +
                ", list=" + list +
                ", KVPList=" + kvpList +
                '}';
    }

    /**
     * One row of three strings whose Parcel form is just the three strings in field order, so
     * writeToParcel and the Parcel constructor must be changed together.
     */
    public static class ListBean implements Parcelable {
        private String firstParam;
        private String secondParam;
        private String thirdParam;

        public ListBean() {

        }

        @Override
        public String toString() {
            return "ListBean{" +
                    "param1='" + firstParam + '\'' +
                    ", param2='" + secondParam + '\'' +
                    ", param3='" + thirdParam + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.firstParam);
            parcel.writeString(this.secondParam);
            parcel.writeString(this.thirdParam);
        }

        /**
         * Reads in the same order writeToParcel wrote: first, second, third. Swapping either side
         * would shift every value into the wrong field without raising any error.
         */
        protected ListBean(Parcel parcel) {
            this.firstParam = parcel.readString();
            this.secondParam = parcel.readString();
            this.thirdParam = parcel.readString();
        }

        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel parcel) {
                return new ListBean(parcel);
            }

            @Override
            public ListBean[] newArray(int i) {
                return new ListBean[i];
            }
        };
    }

    /**
     * Has the same three-string Parcel layout as ListBean; MenuBean stores a single instance of it
     * as its header.
     */
    public static class HeadBean implements Parcelable {
        private String firstParam;
        private String secondParam;
        private String thirdParam;

        public HeadBean() {
        }
        @Override
        public String toString() {
            return "HeadBean{" +
                    "param1='" + firstParam + '\'' +
                    ", param2='" + secondParam + '\'' +
                    ", param3='" + thirdParam + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.firstParam);
            parcel.writeString(this.secondParam);
            parcel.writeString(this.thirdParam);
        }

        protected HeadBean(Parcel parcel) {
            this.firstParam = parcel.readString();
            this.secondParam = parcel.readString();
            this.thirdParam = parcel.readString();
        }

        public static final Parcelable.Creator<HeadBean> CREATOR = new Parcelable.Creator<HeadBean>() {
            @Override
            public HeadBean createFromParcel(Parcel parcel) {
                return new HeadBean(parcel);
            }

            @Override
            public HeadBean[] newArray(int i) {
                return new HeadBean[i];
            }
        };
    }

    /**
     * A name/value pair, parcelled as name then value.
     */
    public static class KVPListBean implements Parcelable {
        private String name;
        private String value;

        public KVPListBean() {
        }

        @Override
        public String toString() {
            return "KVPListBean{" +
                    "name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.name);
            parcel.writeString(this.value);
        }

        protected KVPListBean(Parcel parcel) {
            this.name = parcel.readString();
            this.value = parcel.readString();
        }

        public static final Parcelable.Creator<KVPListBean> CREATOR = new Parcelable.Creator<KVPListBean>() {
            @Override
            public KVPListBean createFromParcel(Parcel parcel) {
                return new KVPListBean(parcel);
            }

            @Override
            public KVPListBean[] newArray(int i) {
                return new KVPListBean[i];
            }
        };
    }

    public MenuBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, head, flag, list, kvpList, and the Parcel constructor reads in exactly this
     * order. The flags argument i is passed on to the header's own writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeParcelable(this.head, i);
        parcel.writeString(this.flag);
        // writeList writes the element count and then each element together with its type, so
        // ListBean and KVPListBean entries can be rebuilt through their CREATORs on read.
        parcel.writeList(this.list);
        parcel.writeList(this.kvpList);
    }

    protected MenuBean(Parcel parcel) {
        this.title = parcel.readString();
        // HeadBean's class loader is needed so readParcelable can find HeadBean's CREATOR from the
        // stored class name.
        this.head = parcel.readParcelable(HeadBean.class.getClassLoader());
        this.flag = parcel.readString();
        // readList appends into the list it is given, so an empty list is created first; both list
        // fields are therefore non-null after this constructor runs.
        this.list = new ArrayList<>();
        parcel.readList(this.list, ListBean.class.getClassLoader());
        this.kvpList = new ArrayList<>();
        parcel.readList(this.kvpList, KVPListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MenuBean> CREATOR = new Parcelable.Creator<MenuBean>() {
        @Override
        public MenuBean createFromParcel(Parcel parcel) {
            return new MenuBean(parcel);
        }

        @Override
        public MenuBean[] newArray(int i) {
            return new MenuBean[i];
        }
    };
}
