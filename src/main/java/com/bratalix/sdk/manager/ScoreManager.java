/*
 * Three score lists, each requested by class id; all methods return void.
 */
package com.bratalix.sdk.manager;

/**
 * 星级荣誉(积分)相关的manager, 结果以 score 包下的事件发出
 */
public interface ScoreManager extends BaseManager {

    void getAttendanceBabyList(long classId);

    void getActiveList(long classId);

    void getLevelList(long classId);
}
