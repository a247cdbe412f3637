package com.zenbetra.currencyknowledge.network.file.state;

/**
 * Lifecycle of a file task. PAUSE and STOP make ProgressSubscriber drop progress updates.
 */
public enum State {
    /**
     * 开始状态
     */
    START,

    /**
     * 进行状态
     */
    DOING,
    /**
     * 暂停状态
     */
    PAUSE,
    /**
     * 任务停止，即取消
     */
    STOP,
    /**
     * 错误状态
     */
    ERROR,
    /**
     * 完成状态
     */
    FINISH,

}
