package com.zenretra.ad.popup;

/**
 * 插屏广告事件监听器
 *
 */
public interface PopupAdListener {


    /**
     * 广告错误
     *
     *
     */
    void onError(String errorMessage);

    /**
     * 广告渲染成功
     */
    void onRendered();

    /**
     * 广告是否曝光
     */
    void onExposed();

    /**
     * 已被跳过
     */
    void onSkipped();

    /**
     * 关闭广告
     */
    void onClosed();

    /**
     * 广告点击
     */
    void onClicked();

    /**
     * 广告dismiss
     */
    void onDismissed();

}
