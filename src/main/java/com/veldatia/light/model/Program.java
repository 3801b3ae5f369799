/*
 * Holds a program's weights, start date, length, stage and status; toString renders it with
 * FastJsonUtils. The nested types give named values for the stage and status numbers.
 */
package com.veldatia.light.model;

import com.veldatia.light.util.FastJsonUtils;

public class Program {

    public int id;
    public int status;
    public int days;
    public int stage;
    public float target;
    public float aim_weight;
    public float latest_weight;
    public float start_weight;
    public String start_date;
    public boolean hold;

    @Override
    public String toString() {
        return FastJsonUtils.toJson(this);
    }

    /**
     * Stage codes: 0 until the surveys are done, 3 once the preferences are set, and 4 while the
     * report waits to be read.
     */
    public interface ProgramStage {
        /***
         * 用户的调查表和偏好未完成
         */
        int SURVEYS_UNCOMPLETE = 0;
        /***
         * 调查表和偏好设置(饮食偏好)已完成
         */
        int PREFERS_COMPLETE = 3;
        /**
         * 评估报告已生成，等待用户查阅，
         */
        int PREFERS_REPORT_COMPLETE = 4;

    }

    /**
     * An inner non-static class that holds only static int constants, read as
     * Program.ProgramStatus.NORMAL and so on.
     */
    public class ProgramStatus {
        /**
         * 已经关闭
         */
        public static final int CLOSE = 0;
        /**
         * 正常状态
         */
        public static final int NORMAL = 1;
        /**
         * 已经成功
         */
        public static final int FINISH = 2;
    }
}
