/*
 * Builds a comma-joined string of seventeen device and account fields and passes it, with a sign
 * key and the request time, to SdkEncrypt for signing. It also computes MD5 hashes of files and
 * strings as lowercase hex, and formats an agent-info string. Device fields that come back empty
 * are replaced by the literal "null", so each slot keeps its position in the joined string.
 * fileMd5 and md5 return null when hashing fails, and toHexString returns null on a null or empty
 * array.
 */
package com.solronix.kamenglib.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.solronix.kamenglib.database.MessageDao;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 签名工具类
 */
public final class SignUtils {

    /**
     * Placeholder written into a field when its source value is null or empty, so the
     * comma-separated layout still has a value in every slot.
     */
    public static final String NULL_VALUE = "null";

    /**
     * function:获取签名好的参数
     */
    public static String buildSignedParams(Context context, long requestTime, String token, String signKey) {
        // Slot order is fixed: field i lands in position i of the joined string, so moving a field
        // changes the content passed to signParams.
        String[] deviceInfo = new String[17];
        deviceInfo[0] = "2020061800";

        String release = Build.VERSION.RELEASE;
        release = TextUtils.isEmpty(release) ? NULL_VALUE : release;
        deviceInfo[1] = release;

        deviceInfo[2] = "2";
        String model = Build.MODEL;
        model = TextUtils.isEmpty(model) ? NULL_VALUE : model;
        deviceInfo[3] = model;

        String netWorkType = NetworkUtils.getNetworkType(context);
        netWorkType = TextUtils.isEmpty(netWorkType) ? NULL_VALUE : netWorkType;
        deviceInfo[4] = netWorkType;

        token = TextUtils.isEmpty(token) ? NULL_VALUE : token;
        deviceInfo[5] = token;

        String localIpAddress = NetworkUtils.getLocalIpAddress();
        localIpAddress = TextUtils.isEmpty(localIpAddress) ? NULL_VALUE : localIpAddress;
        deviceInfo[6] = localIpAddress;

        BDLocation lastLocation = LocationHelper.getInstance(context).getLastLocation();
        // When there is no location, or its latitude equals Double.MIN_VALUE, both longitude (slot
        // 7) and latitude (slot 8) are written as "0".
        if (null == lastLocation || lastLocation.getLatitude() == Double.MIN_VALUE) {
            deviceInfo[8] = "0";
            deviceInfo[7] = "0";
        } else {
            deviceInfo[7] = String.valueOf(lastLocation.getLongitude());
            deviceInfo[8] = String.valueOf(lastLocation.getLatitude());
        }

        // Multiple entries are joined with semicolons, e.g. {"a","b"} becomes "a;b", so they fit
        // into the single comma-delimited slot 9. A null array leaves the builder empty, and the
        // slot then becomes "null".
        String[] simInfos = SimUtil.getImeis(context);
        StringBuilder stringBuilder = new StringBuilder();
        if (null != simInfos) {
            int simInfosLen = simInfos.length;
            for (int i = 0; i < simInfosLen - 1; i++) {
                stringBuilder.append(simInfos[i]);
                stringBuilder.append(";");
            }
            stringBuilder.append(simInfos[simInfosLen - 1]);
        }
        String simInfo = stringBuilder.toString();
        simInfo = TextUtils.isEmpty(simInfo) ? NULL_VALUE : simInfo;
        deviceInfo[9] = simInfo;

        LocationHelper.getInstance(context);
        String gpsStatus = LocationHelper.isGpsEnabled(context) ? "1" : "0";
        deviceInfo[10] = gpsStatus;

        // Slots 11 to 14 always carry the placeholder.
        deviceInfo[14] = NULL_VALUE;
        deviceInfo[13] = NULL_VALUE;
        deviceInfo[12] = NULL_VALUE;
        deviceInfo[11] = NULL_VALUE;

        // Slots 15 and 16 take the first two entries of the account pair as they are, without the
        // empty check applied to the other fields.
        String[] accountPair = MessageDao.requireInstance().getAccountPair();
        deviceInfo[15] = accountPair[0];
        deviceInfo[16] = accountPair[1];

        // Joins with commas and no trailing separator, so 17 fields give 16 commas.
        StringBuilder params = new StringBuilder();
        int length = deviceInfo.length;
        for (int i = 0; i < length; i++) {
            params.append(deviceInfo[i]);
            if (i != length - 1) {
                params.append(",");
            }
        }
        return SdkEncrypt.get().signParams(context, params.toString(), signKey, requestTime);
    }

    /**
     * 计算文件的 MD5 值
     *
     * @param file 文件
     */
    public static String fileMd5(File file) {
        // Returns null for directories or missing paths before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1 KB chunks, so the whole file is never held in memory. Only the len bytes
            // actually read are fed to the digest.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream even when reading fails, and close errors are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return toHexString(digest.digest());
    }

    /**
     * 计算字符串类型的 MD5 值
     *
     * @param password String 类型的 字符串
     */
    public static String md5(String password) {
        // Lookup table mapping each 4-bit value to its lowercase hex digit.
        char md5String[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            /**
             * 使用摘要算法的类
             */
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(password.getBytes());
            /**
             * 计算摘要
             */
            byte[] digestByte = messageDigest.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            // An MD5 digest is 16 bytes, and each byte produces two characters, high nibble first.
            // For example, byte 0xA3 gives 'a' then '3', so the result is always 32 characters.
            for (int i = 0; i < 16; i++) {
                byte bt = digestByte[i];
                str[k++] = md5String[bt >>> 4 & 0xf];
                str[k++] = md5String[bt & 0xf];
            }
            return new String(str);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * function:构建agentInfo
     */
    public static String buildAgentInfo(String agentCode, String signKey) {
        // Produces six comma-separated parts: the patient user id, a fixed code, "model release",
        // the agent code, a fixed 14, and the encrypted sign key. Model and release are
        // concatenated into the pattern itself, not passed as arguments.
        return String.format("%s,2020061800," + Build.MODEL + " " + Build.VERSION.RELEASE + ",%s,14,%s",
                MessageDao.requireInstance().getPatientUserId(),
                agentCode,
                SdkEncrypt.get().encrypt(signKey));
    }

    /**
     * function:
     * 字节数组转十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder hexStrBuilder = new StringBuilder("");
        // Null or empty input yields null rather than an empty string.
        if (null == bytes || bytes.length <= 0) {
            return null;
        }
        for (byte aByte : bytes) {
            // Masking with 0xFF maps negative bytes to 0-255, so Integer.toHexString gives one or
            // two digits. Values under 16 get a leading zero, e.g. 0x0A becomes "0a".
            int v = aByte & 0xFF;
            String hexStr = Integer.toHexString(v);
            if (hexStr.length() < 2) {
                hexStrBuilder.append(0);
            }
            hexStrBuilder.append(hexStr);
        }
        return hexStrBuilder.toString();
    }

}
