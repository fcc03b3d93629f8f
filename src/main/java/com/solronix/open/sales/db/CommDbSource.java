/*
 * Works as a facade over two stores: the shared app database through AppDbSource and a per-user
 * database through UserDbSource for the registered user id. The static instance is built in one of
 * two ways. With a user id, it saves the registration and opens that user's store. Without one, it
 * restores the user from the saved registration and throws if there is none. Static helpers for
 * actions, the app id and the guide use only the app store, through App.instance. Most instance
 * methods need the user store and throw IllegalArgumentException without it, while some return
 * null or false instead. logout closes the user store and drops it.
 */
package com.solronix.open.sales.db;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.app.App;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.MessageEntity;
import com.solronix.open.sales.entity.http.MessageSessionEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.StatisticalDataEntity;
import com.solronix.open.sales.entity.http.req.UserActionsUploadReqEntity;

import java.util.List;

/**
 * <p>Title: CommDbSource</p>
 * <p>Description:
 * 用户数据库 可见区内存尽量节省,数据库连接在使用中缓存
 * checkGuide否需要引导页
 * </p>
 */
public class CommDbSource {
    public static final String TAG = "CommDbSource";
    /**
     * Null until a user id is known and again after logout; the null checks in the methods below
     * depend on this.
     */
    public UserDbSource userDbSource;
    public AppDbSource appDbSource;
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference before the
     * object is fully built.
     */
    public static volatile CommDbSource instance;

    public CommDbSource(Context context, String userId) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        appDbSource = AppDbSource.getInstance(context);
        // The registration is saved even for an empty userId, which replaces any earlier row with
        // an unbound entry. The user store opens only for a non-empty id.
        appDbSource.saveReg(userId);
        if (!TextUtils.isEmpty(userId)) {
            initUserDb(context, userId);
        }
    }

    public CommDbSource(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        appDbSource = AppDbSource.getInstance(context);
        // Restores the last registered user, for example after a restart. With nothing saved,
        // construction throws instead of producing an instance that has no user store.
        String userId = appDbSource.getRegName();
        if (TextUtils.isEmpty(userId)) {
            // 未初始化环境
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        } else {
            initUserDb(context, userId);
        }
    }

    private void initUserDb(Context context, String userId) {
        // Takes the store that UserDbSource.getInstance gives for this id and replaces whatever
        // store was held before.
        userDbSource = UserDbSource.getInstance(context, userId);
    }

    /**
     * 保存用户行为
     *
     * @param act 用户行为
     */
    public static void recordAction(String act) {
        AppDbSource appDbSource = AppDbSource.getInstance(App.instance);
        // Actions are recorded only while a registration exists. With no name the call returns
        // without writing.
        String user = appDbSource.getRegName();
        if (TextUtils.isEmpty(user)) {
            return;
        }
        appDbSource.insertAction(act, user);
    }

    /**
     * 获取待操作行为
     */
    public static List<UserActionsUploadReqEntity.DataBean> takePendingActions() {
        AppDbSource appDbSource = AppDbSource.getInstance(App.instance);
        // Returns null, not an empty list, when nothing is pending, as
        // AppDbSource.takePendingActions does.
        return appDbSource.takePendingActions();
    }

    /**
     * 清空用户行为记录
     */
    public static void clearUploadedActions() {
        AppDbSource appDbSource = AppDbSource.getInstance(App.instance);
        appDbSource.deleteUploadedActions();
    }

    /**
     * 重置已上传的行为为未上传状态
     */
    public static void resetUploadedActions() {
        AppDbSource appDbSource = AppDbSource.getInstance(App.instance);
        appDbSource.resetUploadedActions();
    }

    public static String getAppId() {
        // Reads the stored app id, creating and saving one if the app row is missing or empty.
        return AppDbSource.getInstance(App.instance).getOrCreateAppId();
    }

    /**
     * 数据库环境是否已准备好
     *
     * @return true is have init and have user in
     * false is not init or not have user in
     */
    public static synchronized boolean isUserReady() {
        // True only when an instance exists and has a user store attached; becomes false again
        // after logout on that instance.
        return instance != null && instance.userDbSource != null;
    }

    /**
     * 是否需要显示引导页
     */
    public static boolean checkGuide() {
        AppDbSource appDbSource = AppDbSource.getInstance(App.instance);
        // This check also marks the guide as used, so only the first call for a given version code
        // returns true.
        return appDbSource.checkAndMarkGuide();
    }

    /**
     * 统计本地消息个数
     */
    public long countMessages(String category) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        // Like most methods below, it fails with IllegalArgumentException instead of returning a
        // default when no user store is attached.
        return userDbSource.countMessages(category);
    }

    /**
     * 获取本地的消息
     */
    public List<MessageEntity> getMessages(String category) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getMessages(category);
    }

    public static synchronized boolean isInstanceCreated() {
        return instance != null;
    }

    public static CommDbSource getInstance(Context context, String userId) {
        // When an instance already exists, only the user store is switched to userId. The
        // registration row is written only when the instance is first created.
        if (instance == null) {
            synchronized (CommDbSource.class) {
                if (instance == null) {
                    instance = new CommDbSource(context, userId);
                } else {
                    instance.initUserDb(context, userId);
                }
            }
        } else {
            instance.initUserDb(context, userId);
        }
        return instance;
    }

    /**
     * Returns any existing instance unchanged. A new instance reads the user from the saved
     * registration and throws if none was saved.
     */
    public static CommDbSource getInstance(Context context) {
        if (instance == null) {
            synchronized (CommDbSource.class) {
                if (instance == null) {
                    instance = new CommDbSource(context);
                }
            }
        }
        return instance;
    }

    public synchronized static CommDbSource requireInstance() {
        // Never creates anything; it throws unless an instance with a user store already exists.
        if (!isUserReady()) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        } else {
            return instance;
        }
    }

    /**
     * 保存登录记录
     *
     * @param name 防止登录失败没有name
     * @return true is success, false is failed
     */
    public synchronized boolean saveReg(String name) {
        long result = appDbSource.saveReg(name);
        // insert gives the row id or -1, so any non-negative value counts as success.
        return result >= 0;
    }

    /**
     * 获取登录记录里的名称
     */
    public String getRegName() {
        return appDbSource.getRegName();
    }

    /**
     * 登录记录是否已绑定
     */
    public boolean isRegBound() {
        return appDbSource.isRegBound();
    }

    public synchronized boolean logout() {
        // With no user store only the registration is cleared, and success means at least one reg
        // row was removed.
        if (userDbSource == null) {

            int result = appDbSource.clearReg();
            return result > 0;
        } else {
            // Clears the self_invite shared preferences before the user data is removed.
            App.instance.getSharedPreferences("self_invite", Context
                    .MODE_PRIVATE).edit().clear().apply();
            // 用户数据清除失败时不再清空登录记录
            boolean result = userDbSource.clearUser() && appDbSource.clearReg() > 0;
            userDbSource.close();
            userDbSource = null;
            return result;
        }
    }

    /**
     * 查询登录用户,获取[userId, userType]
     */
    public String[] getAccountInfo() {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getAccountInfo();
    }

    public String getUserId() {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getUserId();
    }

    /**
     * 保存用户信息
     *
     * @param userInfo 用户信息
     */
    public boolean saveUser(UserEntity userInfo) {
        if (userInfo == null) {
            throw new IllegalArgumentException("userInfo is null");
        }
        if (userDbSource == null) {
            return false;
        } else {
            boolean result = userDbSource.saveUser(userInfo);
            if (result) {
                // After a successful save the registration is rewritten to this user id, and
                // AppDbSource.saveReg also resets the bind status to 0.
                saveReg(userInfo.getUserId());
            }
            return result;
        }
    }

    public boolean updateUser(UserEntity userInfo) {
        if (userInfo == null) {
            throw new IllegalArgumentException("userInfo is null");
        }
        // Returns false, not an exception, when no user store is attached.
        if (userDbSource != null) {
            return userDbSource.updateUser(userInfo);
        }
        return false;
    }

    /**
     * 保存用户属性,可以是字符串属性
     */
    public boolean updateUserField(String field, String value) {
        // Returns false when no user store is attached, the same as updateUser.
        if (userDbSource != null) {
            return userDbSource.updateUserField(field, value);
        }
        return false;
    }

    /**
     * 设置会话(消息类型field)置顶
     */
    public boolean setUserFlag(String field, boolean value) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.setUserFlag(field, value);
    }

    /**
     * 获取用户属性
     */
    public String getUserField(String field) {
        if (userDbSource == null) {
            // Returns null instead of throwing when no user store is attached.
            return null;
        }
        return userDbSource.getUserField(field);
    }

    /**
     * 获取用户属性里的token
     */
    public String getUserToken() {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getUserToken();
    }

    /**
     * 设置绑定状态
     */
    public void setBindStatus(boolean isBound) {
        appDbSource.setBindStatus(isBound);
    }

    /**
     * 保存图表数据
     */
    public boolean saveStatisticalData(List<StatisticalDataEntity> entities, String unit) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.saveStatisticalData(entities, unit);
    }

    /**
     * 获取图表数据
     */
    public List<StatisticalDataEntity> getStatisticalData() {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getStatisticalData();
    }

    /**
     * 获取该类型(类型"0"为全部)最新的消息ID,没有时为"0"
     */
    public String getUserProperty(String property) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getUserProperty(property);
    }

    /**
     * 用户是否是激活状态
     */
    public boolean isUserActive() {
        // Returns false without a user store instead of throwing.
        return userDbSource != null && userDbSource.isUserActive();
    }

    /**
     * 获取支持显示的的属性
     */
    public String[] getUserAttributes(String flag) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getUserAttributes(flag);
    }

    /**
     * 获取准备显示的用户
     */
    public UserEntity getUser() {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getUser();
    }

    /**
     * 通过属性判断是否是TA
     */
    public String getUserName() {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getUserName();
    }

    //--------------------------------------------------message

    /**
     * 添加多条消息
     */
    public boolean saveMessages(List<MessageEntity> entities, boolean clearOld) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        long result = userDbSource.saveMessages(entities, clearOld);
        // True only when the store reports a positive result; 0 and negative values count as
        // failure.
        return result > 0;
    }

    /**
     * 设置消息阅读状态
     */
    public void setMessageFlag(String msgId, boolean isRead) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        userDbSource.setMessageFlag(msgId, isRead);
    }

    /**
     * 获取准备显示的消息
     */
    public List<MessageEntity> getMessagesByIds(String[] msgIds) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getMessagesByIds(msgIds);
    }

    /**
     * 设置消息置顶
     *
     * @return 修改的消息数
     */
    public long saveMessage(String msgId, String type, boolean stickTop) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.saveMessage(msgId, type, stickTop);
    }

    /**
     * 获取消息详情
     */
    public MessageEntity getMessage(String msgId) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getMessage(msgId);
    }

    /**
     * 检测消息是否已经存在
     */
    public boolean hasMessage(String msgId) {
        // Returns false when no user store is attached.
        return userDbSource != null && userDbSource.hasMessage(msgId);
    }

    /* ------------------------------------- 消息会话表 ------------------------------------- */

    /**
     * 删除消息content(消息ID)并更新会话
     */
    public long insertMessageSession(String type, String content) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.insertMessageSession(type, content);
    }

    /**
     * 获取会话详情
     */
    public List<MessageSessionEntity> getMessageSessions() {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getMessageSessions();
    }

    /**
     * 通过属性获取未读消息总数
     */
    public int getMessageCount() {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.getMessageCount();
    }

    /**
     * 删除会话(消息类型msgId)及其消息
     */
    public boolean removeMessage(String msgId) {
        if (userDbSource == null) {
            throw new IllegalArgumentException("Not initialized and not logged in , must login " +
                    "first");
        }
        return userDbSource.removeMessage(msgId);
    }


    //-----------------------日志----------------------

    /**
     * 获取日志记录
     */
    public List<ReaderReadLogEntity> getReadLogs() {
        if (userDbSource == null) {
            // Log readers return null, not an empty list, when no user store is attached.
            return null;
        }
        return userDbSource.getReadLogs();
    }

    /**
     * 获取活体日志记录
     */
    public List<AlivenessLogEntity> getAlivenessLogs() {
        if (userDbSource == null) {
            return null;
        }
        return userDbSource.getAlivenessLogs();
    }

    /**
     * 保存日志记录
     */
    public boolean saveReadLog(ReaderReadLogEntity entity) {
        // With no user store nothing is saved and the && returns false.
        return userDbSource != null && userDbSource.saveReadLog(entity);
    }

    public boolean saveAlivenessLog(AlivenessLogEntity entity) {
        return userDbSource != null && userDbSource.saveAlivenessLog(entity);
    }

    /**
     * 保存读卡日志记录
     */
    public boolean saveReadLogs(List<ReaderReadLogEntity> logs) {
        if (userDbSource == null) {
            return false;
        }
        // The store's outcome is not passed on; true here only means that a user store was
        // present.
        userDbSource.saveReadLogs(logs);
        return true;
    }

    /**
     * 保存用户活体日志记录
     */
    public boolean saveAlivenessLogs(List<AlivenessLogEntity> logs) {
        if (userDbSource == null) {
            return false;
        }
        // Same as saveReadLogs: true reports only that a user store was present.
        userDbSource.saveAlivenessLogs(logs);
        return true;
    }

}
