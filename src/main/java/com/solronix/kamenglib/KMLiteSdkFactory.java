/*
 * create returns the shared KMLiteSdkV1 singleton, built lazily on first call.
 */
package com.solronix.kamenglib;

/**
 * SDK对象工厂类
 *
 */
public class KMLiteSdkFactory {

    /**
     * 获得SDK服务接口实例
     *
     * @return kMliteSdk实例
     */
    public static KMLiteSdk create() {

        return KMLiteSdkV1.get();
    }

}
