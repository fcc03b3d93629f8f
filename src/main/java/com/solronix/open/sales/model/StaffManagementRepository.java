/*
 * Turns the server's staff list into rows for the view and tracks whether more sub-accounts may be
 * added. queryJobNumbers maps the job-numbers response into a list: a hint row first, then rows
 * flagged as main, then all other staff. While mapping, it also stores the server's sub-account
 * limit and recomputes limitReached. deleteStaff clears that flag when a delete succeeds. Both
 * fields are written inside these mapping callbacks and read through the getters, so the getters
 * show the result of the last query or delete that emitted.
 */
package com.solronix.open.sales.model;

import android.content.Context;
import android.text.TextUtils;

import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.contract.StaffManagementContract;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.view.JobNumbersItemEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 员工数据管理器
 */

public class StaffManagementRepository implements StaffManagementContract.Model {
    /**
     * Stays Integer.MAX_VALUE until a response arrives, so no limit applies before the first
     * successful query.
     */
    private int sonJobNumLimit = Integer.MAX_VALUE;
    private boolean limitReached;
    @Override
    public boolean isLimitReached() {
        return limitReached;
    }

    @Override
    public int getJobNumberCount() {
        return sonJobNumLimit;
    }

    @Override
    public Observable<List<JobNumbersItemEntity>> queryJobNumbers() {
        return HttpRepository.getInstance().getJobNumbers().map(new Func1<GetJobNumbersRespEntity, List<JobNumbersItemEntity>>() {
            @Override
            public List<JobNumbersItemEntity> call(GetJobNumbersRespEntity getJobNumbersRespEntity) {
                List<JobNumbersItemEntity> result = new ArrayList<>();
                int size = 0;

                if (getJobNumbersRespEntity != null) {
                    // A null or non-numeric sonJobNum makes parseInt throw inside map, which
                    // RxJava turns into onError for the whole query.
                    sonJobNumLimit = Integer.parseInt(getJobNumbersRespEntity.getSonJobNum());
                    // Row type 0 carries only the hint text and is always the first element
                    // whenever a response is present.
                    result.add(new JobNumbersItemEntity(0, getJobNumbersRespEntity.getHintCont()));
                    List<GetJobNumbersRespEntity.UserListBean> userListBeen = getJobNumbersRespEntity.getUserList();
                    if (userListBeen != null && userListBeen.size() > 0) {
                        List<JobNumbersItemEntity> common = new ArrayList<>();
                        for (GetJobNumbersRespEntity.UserListBean userListBean : userListBeen) {
                            if (!TextUtils.isEmpty(userListBean.getCreateTime())) {
                                try {
                                    // The timestamp is taken as epoch milliseconds, since
                                    // Date(long) expects milliseconds; any unparseable value
                                    // leaves the formatted time empty.
                                    long createTimeStamp = Long.parseLong(userListBean.getCreateTime());
                                    userListBean.setCreateTimeFormatted(Constant.Format.DATE_FORMAT.format(new Date(createTimeStamp)));
                                } catch (NumberFormatException e) {
                                    userListBean.setCreateTimeFormatted("");
                                }
                            } else {
                                userListBean.setCreateTimeFormatted("");
                            }

                            // the main account goes first, the other staff follow it
                            if (TextUtils.equals(userListBean.getIsMain(), "1")) {
                                result.add(new JobNumbersItemEntity(3, userListBean));
                            } else {
                                // Only non-main staff are counted, so main accounts never use up
                                // the limit. For example, with a limit of 3, one main and three
                                // other staff give size 3, and the flag is set.
                                size++;
                                common.add(new JobNumbersItemEntity(3, userListBean));
                            }
                        }

                        if (!common.isEmpty()) {
                            result.addAll(common);
                        }
                    }
                }

                // If the response is null, size stays 0 and the previous limit is kept, so the
                // flag is false unless that limit is 0 or less.
                limitReached = size >= sonJobNumLimit;

                return result;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteStaff(String userId) {
        return HttpRepository.getInstance().deleteStaff(userId).map(new Func1<HttpRespEntity, Boolean>() {
            @Override
            public Boolean call(HttpRespEntity httpRespEntity) {

                // Only a "200" response counts as success. The flag stays cleared until the next
                // query recomputes it.
                boolean result = httpRespEntity != null && TextUtils.equals(httpRespEntity.getCode(), "200");

                if (result) {
                    limitReached = false;
                }

                return result;
            }
        });
    }

    @Override
    public void destroy() {

    }

    @Override
    public void init(Context context) {
    }

}
