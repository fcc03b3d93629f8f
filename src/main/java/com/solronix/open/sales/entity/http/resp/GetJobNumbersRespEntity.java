/*
 * Response body for the sub-staff list: a hint text, sonJobNum and a list of staff rows. Each row,
 * UserListBean, is Parcelable so it can be placed in a Bundle or Intent. The outer class is not
 * Parcelable, so only rows or lists of rows travel that way. writeToParcel and the Parcel
 * constructor must handle the same eleven strings in the same order, and CREATOR connects them for
 * the platform.
 */
package com.solronix.open.sales.entity.http.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Describe: 获取从员工列表返回值
 */

public class GetJobNumbersRespEntity {

    public String hintCont;
    public String sonJobNum;
    /**
     * Null until set, so a caller iterating it should check for null first.
     */
    public List<UserListBean> userList;

    public String getHintCont() {
        return hintCont;
    }

    public String getSonJobNum() {
        return sonJobNum;
    }

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setHintCont(String hintCont) {
        this.hintCont = hintCont;
    }

    public void setSonJobNum(String sonJobNum) {
        this.sonJobNum = sonJobNum;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    /**
     * Declared static, so rows can be created and unparceled without an outer
     * GetJobNumbersRespEntity instance, which the CREATOR relies on.
     */
    public static class UserListBean implements Parcelable {

        public String phone;
        public String userName;
        public String createTime;
        public String cityName;
        /**
         * Each row has its own hintCont, separate from the outer hintCont field.
         */
        public String hintCont;
        public String isMain;
        public String orderStatus;
        public String userId;
        public String deductionFee;
        public String leftFee;
        public String createTimeFormatted;

        /**
         * The only constructor, so rows cannot be built without a Parcel. It reads fields in
         * exactly the order writeToParcel writes them, phone first and createTimeFormatted last.
         * Parcel stores no field names, so if writeToParcel gained a field after userName but this
         * constructor did not, createTime here would receive that new value and every later field
         * would shift by one.
         */
        public UserListBean(Parcel in) {
            phone = in.readString();
            userName = in.readString();
            createTime = in.readString();
            cityName = in.readString();
            hintCont = in.readString();
            isMain = in.readString();
            orderStatus = in.readString();
            userId = in.readString();
            deductionFee = in.readString();
            leftFee = in.readString();
            createTimeFormatted = in.readString();
        }

        public String getCityName() {
            return cityName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateTimeFormatted() {
            return createTimeFormatted;
        }

        public String getDeductionFee() {
            return deductionFee;
        }

        public String getHintCont() {
            return hintCont;
        }

        public String getIsMain() {
            return isMain;
        }

        public String getLeftFee() {
            return leftFee;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateTimeFormatted(String createTimeFormatted) {
            this.createTimeFormatted = createTimeFormatted;
        }

        public void setDeductionFee(String deductionFee) {
            this.deductionFee = deductionFee;
        }

        public void setHintCont(String hintCont) {
            this.hintCont = hintCont;
        }

        public void setIsMain(String isMain) {
            this.isMain = isMain;
        }

        public void setLeftFee(String leftFee) {
            this.leftFee = leftFee;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors, since every field is a string.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString and readString carry null through, so a null field comes back null after
            // the round trip.
            dest.writeString(phone);
            dest.writeString(userName);
            dest.writeString(createTime);
            dest.writeString(cityName);
            dest.writeString(hintCont);
            dest.writeString(isMain);
            dest.writeString(orderStatus);
            dest.writeString(userId);
            dest.writeString(deductionFee);
            dest.writeString(leftFee);
            dest.writeString(createTimeFormatted);
        }

        /**
         * Android looks up this static CREATOR field by name when unparceling, and
         * createFromParcel delegates to the Parcel constructor above.
         */
        public static final Creator<UserListBean> CREATOR = new Creator<UserListBean>() {
            @Override
            public UserListBean createFromParcel(Parcel in) {
                return new UserListBean(in);
            }

            @Override
            public UserListBean[] newArray(int size) {
                // Returns an array of the requested size with every slot null, as Java initializes
                // object arrays.
                return new UserListBean[size];
            }
        };
    }
}
