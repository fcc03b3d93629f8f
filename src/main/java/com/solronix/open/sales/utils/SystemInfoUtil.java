/*
 * Reads device and network facts through App.instance. It can give the IMEI when phone-state
 * permission is granted, the first non-loopback IPv4 address, a label for the active connection
 * type, whether any active network exists, and whether a host answers a single ping. In the cases
 * the code handles, failures and missing services turn into fallback values such as an empty
 * string, false or a status label rather than exceptions.
 */
package com.solronix.open.sales.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.solronix.open.sales.app.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * @description 系统信息工具类
 */

public class SystemInfoUtil {

    /**
     * 获取手机唯一标识码(IMEI)
     *
     * @return IMEI to string, 若没有授权则返回空字符串
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            // Without READ_PHONE_STATE the lookup is skipped and the initial empty string is
            // returned.
            if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                } else {
                    return "";
                }
            }
        } catch (Exception exception) {
            // 忽略异常，返回当前值
        }
        // An exception from the permission check or the telephony call leaves deviceId at its
        // initial empty string.
        return deviceId;
    }

    /**
     * 获取本地IP
     *
     * @return LocalIpAddress
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in the order the system reports them, and
            // the first IPv4 address that is not loopback is returned; IPv6 addresses are skipped.
            // If none is found, or listing the interfaces throws SocketException, the empty string
            // is returned.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        return "";
    }

    /**
     * 获取当前网络连接类型
     *
     * @return 若无网络连接则返回No network, 其他网络连接无法识别则返回Other network
     */
    public static String getNetworkType() {
        // Only type names in this list are reported as they are. For example, WIFI or MOBILE from
        // getTypeName passes through, while a name such as ETHERNET becomes Other network.
        List<String> typeList = new ArrayList<>(7);
        typeList.add("2G");
        typeList.add("2.5G");
        typeList.add("2.75G");
        typeList.add("3G");
        typeList.add("4G");
        typeList.add("WIFI");
        typeList.add("MOBILE");

        String networkType;

        ConnectivityManager connectivityManager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            // Unknown means the connectivity service itself was unavailable, which is different
            // from No network.
            return "Unknown";
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            networkType = "No network";
        } else if (typeList.contains(activeNetInfo.getTypeName())) {
            networkType = activeNetInfo.getTypeName();
        } else {
            networkType = "Other network";
        }
        return networkType;
    }

    /**
     * Checks the network is connected.
     *
     * @return true if network connected, false if can't to connect
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // Returns true whenever the system reports an active network, without checking whether it
        // is actually connected.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Checks the host is accessible.
     *
     * @return true if accessible, false if not access
     */
    public static boolean pingHost(String host) {
        StringBuilder pingPrintMsg = new StringBuilder();
        Process process = null;
        try {
            // host 作为单独参数传入，避免被拆成额外的命令参数
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "10", host});
            process.waitFor();
            // Output is read only after a zero exit status, so a failed ping leaves the buffer
            // empty and the method returns false.
            if (process.exitValue() == 0) {
                BufferedReader resultReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String result;
                while ((result = resultReader.readLine()) != null) {
                    pingPrintMsg.append(result);
                }
                resultReader.close();
            }
        } catch (Exception e) {
            // 忽略异常，按不可达处理
        } finally {
            if (process != null) {
                // The process is destroyed on every path, including after an exception, so it is
                // released.
                process.destroy();
            }
        }
        // The result depends on the wording of ping's summary line, so a ping that phrases its
        // summary differently yields false.
        return pingPrintMsg.toString().contains("0% packet loss");
    }
}
